/*
 * Registers a new account or, when started with the boolean extra "toEditData", edits the
 * signed-in user's password, nickname and exam choice. The exam is chosen in FistLevListActivity,
 * whose returned extras fill answerID and mTvAnswer. checkData copies the form into fields that
 * the background tasks later read. A registration calls AddUsersApp, keeps the returned user id
 * and then calls sendProjID. An edit either sends all three values in one sendProjID call or sends
 * each filled-in value through its own call. Every request is a SOAP call run on an AsyncTask,
 * whose result is handled on the UI thread.
 */
package com.tordero.android.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordero.android.R;
import com.tordero.android.constant.ConstantValue;
import com.tordero.android.utils.HttpClientUtil;
import com.tordero.android.utils.UIUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 用户注册界面
 */
public class RegisterActivity extends Activity implements View.OnClickListener{
	private ImageView mIVBack;
	private TextView mTvTitle;
	private EditText mEtPwd1;
	private EditText mEtPwd2;
	private EditText mEtNickName;
	private TextView mTvAnswer;
	private RelativeLayout mRlToDo;
	private Button mBtnRegister;
	
	private String pwd1;
	private String pwd2;
	private String nickName;	//昵称
	/**
	 * In registration it comes from the "mobile" intent extra; in edit mode it comes from the
	 * number saved in the "config" preferences.
	 */
	private String mobile;	    // 注册的手机号码
	/**
	 * In registration it is set from the AddUsersApp reply; in edit mode each task reloads it from
	 * preferences before sending.
	 */
	private String user_id;		// 用户ID
	/**
	 * Set only by onActivityResult, so it stays null until an exam has been picked.
	 */
	private String answerID;	//要参加的考试ID
	private String answerName;	//要参加的考试名称
	
	/**
	 * Chooses the title, the button text, where mobile comes from, which fields are required and
	 * which calls register makes.
	 */
	private boolean toEditData=false; //是否修改数据
	private Intent intent;			// 启动本界面的Intent

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		intent = getIntent();
		toEditData = intent.getBooleanExtra("toEditData", false);
		initView();
		// Only edit mode loads and shows the user's current exam at startup.
		if(toEditData)getUserMobileBrandId();
	}
	
	// 初始化视图
	private void initView() {
		mIVBack = (ImageView) findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.txt_title_desc);
		mBtnRegister = (Button) findViewById(R.id.act_register_btn);
		mEtPwd1 = (EditText) findViewById(R.id.act_register_etPwd1);
		mEtPwd2 = (EditText) findViewById(R.id.act_register_etPwd2);
		mEtNickName = (EditText) findViewById(R.id.act_register_nickname);
		mRlToDo = (RelativeLayout) findViewById(R.id.act_register_toDo);
		mTvAnswer= (TextView) findViewById(R.id.act_register_tvAnswer);
		
		if(toEditData){
			mTvTitle.setText("信息修改");
			mBtnRegister.setText("确认修改");
			mobile = getSharedPreferences("config", MODE_PRIVATE).getString("Mobile","");
		}else{
			mobile = intent.getStringExtra("mobile");
			mTvTitle.setText("注册");
		}
		
		mIVBack.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
		mRlToDo.setOnClickListener(this);
	}
	
	/**
	 * 根据手机号和品牌ID获得要参加的考试名称
	 */
	private void getUserMobileBrandId() {
		if(HttpClientUtil.getNetState(this)== ConstantValue.NET_CNNT_OK){  //网络正常提交数据
			new AsyncTask<Void, Void, String>() {
				@Override
				protected void onPreExecute() {
					UIUtil.showProgressDialog(RegisterActivity.this, "数据加载中 ...");
				}
				@Override
				protected String doInBackground(Void... params) {
					user_id = toEditData ? getSharedPreferences("config", MODE_PRIVATE).getString("user_id", "") : user_id;
					Map<String, String> param = new HashMap<String, String>();
					param.put("Mobile", mobile);
					param.put("BrandInt", "1");
					param.put("AppId", "0");
					return HttpClientUtil.soapClient(param, "GetUserMobileBrandId", "http://api.example/user/User.asmx");
				}
				
				@Override
				protected void onPostExecute(String result) {
					// Shows the text after the last comma, so a reply of "12,Math" displays
					// "Math"; with no comma, lastIndexOf gives -1 and the whole reply is shown.
					String s=StringUtils.isEmpty(result)? "":("要参加的考试： "+result.substring(result.lastIndexOf(",") + 1));
					mTvAnswer.setText(s);
					UIUtil.cancelProgressDialog();
				}
			}.execute(null,null);
		}else Toast.makeText(getApplicationContext(), "网络连接错误，请检查网络！", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_register_toDo://选择考试
			Intent intent=new Intent(this,FistLevListActivity.class);
			// Request code 0; onActivityResult ignores both codes and reacts to any non-null data.
			startActivityForResult(intent,0);
			break;
		case R.id.act_register_btn: //提交注册
			if(HttpClientUtil.getNetState(this)== ConstantValue.NET_CNNT_OK)
				register();
			else
				Toast.makeText(getApplicationContext(), "网络连接错误，请检查网络！", Toast.LENGTH_LONG).show();
			break;
		case R.id.btn_back:// 返回
			this.finish();
			break;
		}
	}
	
	private void register() {
		// An exam is required only for registration; an edit may leave it unchanged.
		if(StringUtils.isEmpty(answerID) && !toEditData){
			UIUtil.showToast(getApplicationContext(), "请选择要参加的考试！");	
			return;
		}
		String msg=checkData();
		if(!StringUtils.isEmpty(msg)){
			UIUtil.showToast(getApplicationContext(), msg);
			return;
		}
		String toastMsg=toEditData?"修改中...":"注册中 ...";
		// The dialog opened here is closed by whichever task handles the reply, or right away when
		// AddUsersApp fails.
		UIUtil.showProgressDialog(this, toastMsg);
		if(toEditData){ //修改信息
			// With all three values present, one AddUserProject call sends them together;
			// otherwise each non-empty value is sent on its own.
			if(!StringUtils.isEmpty(answerID)&& !StringUtils.isEmpty(pwd1) && !StringUtils.isEmpty(nickName)){
				sendProjID();
			}else {
				// Up to three tasks may run at once here; each one closes the dialog and shows its
				// own toast when it finishes.
				if(!StringUtils.isEmpty(pwd1))appBackPwd();
				if(!StringUtils.isEmpty(nickName))editUserNickName();
				if(!StringUtils.isEmpty(answerID))addUserPorject();
			}
			
		}else{
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					Map<String, String> param = new HashMap<String, String>();
					param.put("UserName", mobile);
					param.put("Password", pwd1);
					param.put("Tel", mobile);
					param.put("BrandId", "1");
					return HttpClientUtil.soapClient(param, "AddUsersApp",
							"http://api.example/user/User.asmx");
				}
				@Override
				protected void onPostExecute(String result) {
					// An empty reply or the literal "anyType{}" counts as failure; any other text
					// is taken as the new user's id.
					if(StringUtils.isEmpty(result) ||"anyType{}".equals(result)){
						UIUtil.cancelProgressDialog();
						UIUtil.showToast(getApplicationContext(), "注册失败，手机号码或昵称已存在！");
						return;
					}
					user_id=result;
					// The dialog stays open, because sendProjID closes it when the second call
					// returns.
					sendProjID();
				}
			}.execute(null, null);
		}
	}
	
	/**
	 * 修改昵称
	 */
	private void editUserNickName(){
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				user_id = toEditData ? getSharedPreferences("config",MODE_PRIVATE).getString("user_id", "") : user_id;
				Map<String, String> param = new HashMap<String, String>();
				param.put("UserId", user_id);
				param.put("NickName", nickName);
				return HttpClientUtil.soapClient(param, "EditUserNickName", "http://api.example/user/User.asmx");
			}

			@Override
			protected void onPostExecute(String result) {
				UIUtil.cancelProgressDialog();
				String s="true".equalsIgnoreCase(result)?"修改成功！":"修改昵称失败！";
				UIUtil.showToast(getApplicationContext(),s);
			}
		}.execute(null, null);
	}
	
	/**
	 * 修改密码
	 */
	private void appBackPwd(){
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> param = new HashMap<String, String>();
				param.put("Mobile", mobile);
				param.put("BrandInt", "1");
				param.put("Password", pwd1);
				return HttpClientUtil.soapClient(param, "AppBackPwd", "http://api.example/user/User.asmx");
			}

			@Override
			protected void onPostExecute(String result) {
				UIUtil.cancelProgressDialog();
				String s="true".equalsIgnoreCase(result)?"修改成功！":"修改密码失败！";
				UIUtil.showToast(getApplicationContext(),s);
			}
		}.execute(null, null);
	}
	
	/**
	 * 增加用户的要参加的考试project
	 */
	private void addUserPorject(){
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				user_id = toEditData ? getSharedPreferences("config",MODE_PRIVATE).getString("user_id", "") : user_id;
				Map<String, String> param = new HashMap<String, String>();
				param.put("UserId", user_id);
				param.put("ProjectId", answerID);
				param.put("AppId", "0");
				return HttpClientUtil.soapClient(param, "AddUserPorject", "http://api.example/user/User.asmx");
			}

			@Override
			protected void onPostExecute(String result) {
				UIUtil.cancelProgressDialog();
				String s="true".equalsIgnoreCase(result)?"修改成功！":"修改要参加的考试失败！";
				UIUtil.showToast(getApplicationContext(),s);
			}
		}.execute(null, null);
	}

	/**
	 * 提交考试ID、密码、昵称
	 */
	protected void sendProjID() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// In registration this keeps the id from AddUsersApp; in edit mode it uses the id
				// saved at login.
				user_id = toEditData ? getSharedPreferences("config",MODE_PRIVATE).getString("user_id","") : user_id;
				Map<String, String> param = new HashMap<String, String>();
				param.put("UserId", user_id);
				param.put("ProjectId", answerID);
				param.put("AppId", "0");
				param.put("Password", pwd1);
				param.put("NickName", nickName);
				return HttpClientUtil.soapClient(param, "AddUserProject",
						"http://api.example/user/User.asmx");
			}

			@Override
			protected void onPostExecute(String result) {
				UIUtil.cancelProgressDialog();
				// Only a case-insensitive "true" counts as success; any other reply keeps the
				// screen open and shows the exam-save failure toast.
				if ("true".equalsIgnoreCase(result)) {
					String s=toEditData?"修改成功！":"注册成功！";
					UIUtil.showToast(getApplicationContext(), s);
					// After registration the login screen opens before this one closes; after an
					// edit the screen just closes.
					if(!toEditData)startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
					finish();
				} else {
					UIUtil.showToast(
							getApplicationContext(),
							"账号注册成功，\n 要参加的考试保存失败！");
				}
			}
		}.execute(null, null);
	}
	
	/**
	 * 数据验证
	 */
	private String checkData() {
		// Returns the message for the first rule broken, or an empty string when the form passes.
		String msg="";
		pwd1 = mEtPwd1.getText().toString().trim(); //密码
		pwd2 = mEtPwd2.getText().toString().trim(); //确认密码
		nickName = mEtNickName.getText().toString().trim(); //昵称
		
		// In edit mode every field is optional. A form with only a nickname passes, because both
		// password fields are empty and therefore equal, and the length rule is skipped.
		if((StringUtils.isEmpty(pwd1) || StringUtils.isEmpty(pwd2)) && !toEditData){
			msg="密码不能为空！";
		}else if (StringUtils.isEmpty(nickName) && !toEditData) {
			msg="昵称不能为空！";
		}else if(!pwd1.equals(pwd2)){
			msg="两次密码输入不一致！";
		}else if(!StringUtils.isEmpty(pwd1) && (pwd1.length() < 6 || pwd1.length() > 24)) {
			msg="密码格式错误，请输入6-24位数字、字母";
		}else if(toEditData && StringUtils.isEmpty(pwd1) && StringUtils.isEmpty(nickName) && StringUtils.isEmpty(answerID)){
			msg="请输入要修改的信息！";
		}
		
		return msg;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Backing out of the picker without a result returns null data, which leaves the earlier
		// exam choice in place.
		if(data != null) {
			answerID = data.getExtras().getString("result");//得到考试id
			answerName = data.getExtras().getString("name");//得到考试名称
			mTvAnswer.setText("要参加的考试： "+answerName);
		}
	}
}
