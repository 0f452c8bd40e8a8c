/*
 * Registration screen with a three-level location picker and a verification-code check. onCreate
 * reads the level-0 rows of the bundled education.db into list for the country spinner. Each
 * country selection loads that row's children into listCity for the city spinner, and each city
 * selection loads its children into listArea; the chosen row ids are kept in countryId, cityId and
 * areaId. Tapping the code view stores a random code in code, and a GetCode thread posts it with
 * the phone number. The register button starts RegisterHandler only when the typed code matches;
 * it posts the form and shows the result through toast on the UI thread.
 */
package com.tordero.ui;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tordero.android.utils.HttpConectionUtil;
import com.tordero.adapter.SpinnerViewAdapter;
import com.tordero.android.R;
import com.tordero.application.BaseApp;
import com.tordero.assisent.LinkageLevel;
import com.tordero.db.AssetsDatabaseMassege;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements
                 View.OnClickListener {
	TextView center_title,left_btn,right_btn,registerBtn;
    EditText regName;
    EditText regPhone;
    EditText regNative;
    EditText regEmail;
    EditText regPass;
    EditText regSchool;
    String regName1,regPhone1,regNative1,regPass1,regEmail1,regSchool1;
    Spinner regCountry;
    Spinner regCity;
    Spinner regArea;
    String strCountry;
    String strCity;
    String strArea;
    String strSchool;
    String error;
    TextView yanzhenma;
    /**
     * Zero means no code has been requested yet, and onClick refuses to register while it is zero;
     * it is written on the UI thread and read by the GetCode thread.
     */
    long code;
    /**
     * Ids of the current spinner selections; they stay zero until a selection callback sets them
     * and are sent unchanged by RegisterHandler.
     */
    int areaId,countryId,cityId;
    /**
     * Both lists are rebuilt on every selection in the parent spinner, so adapter positions index
     * straight into them.
     */
    List<LinkageLevel>listCity,listArea;
	List<LinkageLevel> list;
	AssetsDatabaseMassege mg;
	SQLiteDatabase db1 = null;
	Thread thread;
	/**
	 * Each endpoint is BaseApp.APP_SERVICE with an action query appended.
	 */
	String registerUrl = BaseApp.APP_SERVICE+"m=Interface&a=register";
	String getCodeUrl =  BaseApp.APP_SERVICE+"m=Interface&a=getCode";
	String commentUrl =  BaseApp.APP_SERVICE+"m=Interface&a=pliPingJia";
	String condition = "0";
	/**
	 * handleMessage only delegates to the superclass, so messages sent here, such as what = 1 from
	 * LinkageHandler, cause no UI work.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.register_activity);
        list = new ArrayList<LinkageLevel>();
        mg =  AssetsDatabaseMassege.getManager();
        db1 = mg.getDatabase("education.db");
        // Rows are read by column index: 0 is the id, 1 the parent_id, 2 the name and 3 the
        // region_level.
        Cursor rawQuery = db1.rawQuery(
				"select * from education where region_level = 0", null);
		while (rawQuery.moveToNext()) {
			int region_level = rawQuery.getInt(3);
			int parent_id = rawQuery.getInt(1);
			int id = rawQuery.getInt(0);
			String name = rawQuery.getString(2);
			list.add(new LinkageLevel(id, parent_id, name, region_level));
		}
		rawQuery.close();
        // initView must run before the adapters are set, because it is what assigns regCountry,
        // regCity and regArea.
        initView();
        
        SpinnerViewAdapter adapter = new SpinnerViewAdapter(this, list);
        regCountry.setAdapter(adapter);
        // Android spinners report their initial selection, so after layout this chain also runs
        // once for position 0 and fills the city and area spinners with the first entries.
        regCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1,
					final int position, long arg3) {
				String str = list.get(position).getName();
				System.out.println(str);
				listCity = new ArrayList<LinkageLevel>();
				countryId = list.get(position).getId();
				System.out.println(countryId);
				 // Child rows are matched by parent_id against the selected country's id, which is
				 // an int from the same table.
				 Cursor rawQuery = db1.rawQuery("select * from education where parent_id="+list.get(position).getId(), null);
					while (rawQuery.moveToNext()) {
						int region_level = rawQuery.getInt(3);
						int parent_id = rawQuery.getInt(1);
						int id = rawQuery.getInt(0);
						String name = rawQuery.getString(2);
						listCity.add(new LinkageLevel(id, parent_id, name, region_level));
					}
					SpinnerViewAdapter adapter = new SpinnerViewAdapter(RegisterActivity.this, listCity);
			        regCity.setAdapter(adapter);
			        rawQuery.close();
			        // Each country selection registers a new city listener that replaces the old
			        // one, so it always reads the listCity built just above.
			        regCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// With children ids 7, 8 and 9 and position 1 chosen, cityId becomes 8
							// and the area spinner shows the rows whose parent_id is 8.
							listArea = new ArrayList<LinkageLevel>();
							cityId = listCity.get(arg2).getId();
							System.out.println(cityId);
							 Cursor rawQuery = db1.rawQuery("select * from education where parent_id="+cityId, null);
								while (rawQuery.moveToNext()) {
									int region_level = rawQuery.getInt(3);
									int parent_id = rawQuery.getInt(1);
									int id = rawQuery.getInt(0);
									String name = rawQuery.getString(2);
									listArea.add(new LinkageLevel(id, parent_id, name, region_level));
								}
								SpinnerViewAdapter adapter = new SpinnerViewAdapter(RegisterActivity.this, listArea);
						        regArea.setAdapter(adapter);
						        rawQuery.close();
						        regArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									@Override
									public void onItemSelected(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
										areaId = listArea.get(arg2).getId();
										System.out.println(areaId);
	
									}
	
									@Override
									public void onNothingSelected(AdapterView<?> arg0) {
									}
								});
			        }
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
    }
    /**
     * Repeats the level-0 query from onCreate on whichever thread runs it, appending to the shared
     * list rather than replacing it. It then closes db1 and posts what = 1 to handler.
     */
    class LinkageHandler implements Runnable {
		@Override
		public void run() {
			// 数据库读取准备工作
			AssetsDatabaseMassege mg = AssetsDatabaseMassege.getManager();
			db1 = mg.getDatabase("education.db");
			Cursor rawQuery = db1.rawQuery(
					"select * from education where region_level = 0", null);
			while (rawQuery.moveToNext()) {
				int region_level = rawQuery.getInt(3);
				int parent_id = rawQuery.getInt(1);
				int id = rawQuery.getInt(0);
				String name = rawQuery.getString(2);
				list.add(new LinkageLevel(id, parent_id, name, region_level));
			}
			rawQuery.close();
			db1.close();
			Message msg = new Message();
			msg.what = 1;
			// 执行完成发送消息给主线程
			handler.sendMessage(msg);
		}

	}
	/**
	 * Binds every view field; register, back and the code view share this activity's onClick,
	 * while right_btn gets no listener.
	 */
	private void initView() {
		left_btn = (TextView) findViewById(R.id.left_btn);
		center_title = (TextView) findViewById(R.id.center_title);
		center_title.setText("注册");
		right_btn = (TextView) findViewById(R.id.right_btn);
		regName = (EditText) findViewById(R.id.reg_name);
		regPhone = (EditText) findViewById(R.id.reg_phone);
		regNative = (EditText) findViewById(R.id.reg_native);
		yanzhenma = (TextView) findViewById(R.id.pass);
		regEmail = (EditText) findViewById(R.id.reg_email);
		regPass = (EditText) findViewById(R.id.reg_pass);
        regCountry = (Spinner) findViewById(R.id.reg_country);
		regCity = (Spinner) findViewById(R.id.reg_city);
		regArea = (Spinner) findViewById(R.id.reg_area);
		regSchool = (EditText) findViewById(R.id.reg_school);
		registerBtn = (TextView)findViewById(R.id.register_btn);
		//设置监听
		registerBtn.setOnClickListener(this);
		left_btn.setOnClickListener(this);
		yanzhenma.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//注册
		case R.id.register_btn:
			// 须填写所获取的验证码
			if (code == 0 || !(code + "").equals(regNative.getText().toString().trim())) {
				Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_LONG).show();
				break;
			}
			// The HTTP call blocks, so it runs on a new worker thread and reports back through
			// toast.
			thread = new Thread(new RegisterHandler());
			thread.start();
			break;
		//获取验证码
		case R.id.pass:
			 // four-digit code in 1000..9999
			 code = 1000 + new SecureRandom().nextInt(9000);
			 // This local variable shadows the thread field, which only the register flow assigns.
			 Thread thread = new Thread(new GetCode());
			 thread.start();
			
			break;
		//返回
		case R.id.left_btn:
			super.onBackPressed();
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Reads the field text on the worker thread and sends it as UTF-8 multipart parts. The spinner
	 * ids map to country, province and city in that order: countryId, cityId, areaId.
	 */
	class RegisterHandler implements Runnable{
		@Override
		public void run() {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(registerUrl);
			regName1 = regName.getText().toString();
			regPhone1 = regPhone.getText().toString();
			regNative1 = regNative.getText().toString();
			regPass1 = regPass.getText().toString();
			regEmail1 = regEmail.getText().toString();
			regSchool1 = regSchool.getText().toString();
			try {
				StringBody regName2 = new StringBody(regName1, Charset.forName("UTF-8"));
				StringBody regPhone2 = new StringBody(regPhone1, Charset.forName("UTF-8"));
				// The region part is always the string "0"; regNative's text, which holds the
				// code, is not sent.
				StringBody regNative2 = new StringBody("0", Charset.forName("UTF-8"));
				StringBody regPass2 = new StringBody(regPass1, Charset.forName("UTF-8"));
				StringBody regEmail2 = new StringBody(regEmail1, Charset.forName("UTF-8"));
				StringBody regCountry2 = new StringBody(countryId+"", Charset.forName("UTF-8"));
				StringBody regCity2 = new StringBody(cityId+"", Charset.forName("UTF-8"));
				StringBody regArea2 = new StringBody(areaId+"", Charset.forName("UTF-8"));
				StringBody regSchool2 = new StringBody(regSchool1, Charset.forName("UTF-8"));
				MultipartEntity reqEntity = new MultipartEntity();
				reqEntity.addPart("name", regName2);
				reqEntity.addPart("mobile", regPhone2);
				reqEntity.addPart("password", regPass2);
				reqEntity.addPart("email", regEmail2);
				reqEntity.addPart("country", regCountry2);
				reqEntity.addPart("province", regCity2);
				reqEntity.addPart("city", regArea2);
				reqEntity.addPart("school", regSchool2);
				reqEntity.addPart("region", regNative2);
				httpPost.setEntity(reqEntity);
				HttpResponse response = httpClient.execute(httpPost);
				System.out.println("executing: "+httpPost.getRequestLine());
				HttpEntity responseEntity = response.getEntity();
				System.out.println(response.getStatusLine());
				String content = HttpConectionUtil.inputStream2String(responseEntity.getContent());
				if(responseEntity!=null){
					System.out.println("Response content: "+content);
				}
				try {
					JSONObject jsonobj = new JSONObject(content);
					// An error value of "0" means success, and any other value is reported as a
					// duplicate user name; unparseable JSON is only printed and shows no message.
					error =   jsonobj.getString("error");
					if ("0".equals(error)) {
						toast("已注册成功,请重新登录");
					} else {
						toast("注册失败,用户名重复,请重新注册");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				httpClient.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
				toast("网络连接错误，请检查网络！");
			}
		}
		
	}
	// 工作线程的提示交给主线程显示
	private void toast(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
			}
		});
	}
	/**
	 * Posts the phone text and the current code to getCodeUrl. code is read here after onClick has
	 * already set it, before this thread started.
	 */
	class GetCode implements Runnable{
		@Override
		public void run() {
			 HttpClient httpClient = new DefaultHttpClient(); 
		     HttpPost httpPost = new HttpPost(getCodeUrl);
		     regPhone1 = regPhone.getText().toString();
		     try {
		    	 StringBody regPhone2 = new StringBody(regPhone1, Charset.forName("UTF-8"));
		    	 StringBody regCode = new StringBody(code+"", Charset.forName("UTF-8"));
			     MultipartEntity reqEntity = new MultipartEntity();
			     reqEntity.addPart("mobile", regPhone2);
			     reqEntity.addPart("code", regCode);
		    	 httpPost.setEntity(reqEntity);
				 HttpResponse response = httpClient.execute(httpPost);   
				 System.out.println("executing: "+httpPost.getRequestLine());   
				 HttpEntity responseEntity = response.getEntity();   
				 System.out.println(response.getStatusLine());// 获得请求和响应的状态   
				 String content = HttpConectionUtil.inputStream2String(responseEntity.getContent());
				 if(responseEntity!=null){
					System.out.println("Response content: "+content);
				 }
				 try {
					JSONObject jsonobj = new JSONObject(content);
					error =  jsonobj.getString("error");
					// As in registration, error "0" means the server accepted the request; network
					// failures are only printed, with no toast.
					if("0".equals(error)){
					   toast("验证码發送成功");
					}else{
						toast("获取验证码失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				 httpClient.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}  
		}
			
	}
}
