/*
 * Profile-editing screen. It asks the server for the logged-in user's profile in the background,
 * shows the returned name, phone and school as field hints, and fills three chained spinners from
 * a local education database. Picking a top-level entry loads its children into the second
 * spinner, and picking one of those loads its children into the third; each level is found by
 * parent id. The lists and the open database are fields shared with the selection listeners.
 */
package com.tordero.ui;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tordero.android.utils.StreamTool;
import com.tordero.adapter.SpinnerViewAdapter;
import com.tordero.android.R;
import com.tordero.application.BaseApp;
import com.tordero.assisent.LinkageLevel;
import com.tordero.db.AssetsDatabaseMassege;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangeDatumActivity extends Activity implements View.OnClickListener{
	
	EditText regName;
	EditText regPhone;
	EditText regNative;
	EditText regSchool;
	TextView registerBtn;
	List<HashMap<String, Object>>mData;
	
	String registerUrl="";

	String regName1;
	String regPhone1;
	String regCountry1;
	String regCity1;
	String regArea1;
	String regSchool1;
	String regNative1;
	
	String condition="0";

	String error;
	String id;
	String name;
	String mobile;
	String email;
	String school;
	
	String country_name;
	String province_name;
	String city_name;
	
	String strCountry,strCity,strArea,strSchool;
	
	Spinner regCountry,regArea,regCity;
	
	Thread thread;
	
	AssetsDatabaseMassege mg;
	
		@Override
		
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.change_datum);
			
			mData = new ArrayList<HashMap<String, Object>>();
			
			// Returns at once and the fetch finishes later, so the hints set by the initUi call
			// below are still null; only the second initUi call, from onPostExecute, shows real
			// values.
			getData();
			// Must run before the spinner setup below, which uses regCountry, regCity and regArea
			// found here.
			initUi();
			
			
			list = new ArrayList<LinkageLevel>();
			mg = AssetsDatabaseMassege.getManager();
			db1 =mg.getDatabase("education.db");
			// Level-0 rows are the top of the hierarchy and fill the first spinner.
			Cursor cursor1 = db1.rawQuery("select * from education where region_level = 0", null);
			while(cursor1.moveToNext()){
				// Columns are read by position from select *: 0 is the id, 1 the parent id, 2 the
				// name and 3 the level; a change in the table's column order breaks this mapping.
				int region_level = cursor1.getInt(3);
				int parent_id = cursor1.getInt(1);
				int id1 = cursor1.getInt(0);
				String name = cursor1.getString(2);
				list.add(new LinkageLevel(id1,parent_id,name,region_level));
			}
			cursor1.close();
			final SpinnerViewAdapter adapter = new SpinnerViewAdapter(this, list);
			regCountry.setAdapter(adapter);
			
			// Android also reports the spinner's initial selection, so the second spinner is
			// filled for the first entry without a tap.
			regCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					String str= list.get(position).getName();
					System.out.println(str);
					listCity = new ArrayList<LinkageLevel>();
					// Children are the rows whose parent_id equals the picked row's id; for an id
					// of 7 the query ends in parent_id=7.
					Cursor cursor1 = db1.rawQuery("select * from education where parent_id="+list.get(position).getId(), null);
						while (cursor1.moveToNext()) { 
							int region_level = cursor1.getInt(3);
							int parent_id = cursor1.getInt(1);
							int id1 = cursor1.getInt(0);
							String name = cursor1.getString(2);
							listCity.add(new LinkageLevel(id1,parent_id,name,region_level));	
						}
						final SpinnerViewAdapter adapter = new SpinnerViewAdapter(ChangeDatumActivity.this, listCity);
						regCity.setAdapter(adapter);	
					cursor1.close();
				
					// A new listener replaces the previous one on every top-level pick. It reads
					// listCity, which was just replaced above, so its positions match the current
					// second-level adapter.
					regCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
						listArea = new ArrayList<LinkageLevel>();
						Cursor cursor1 = db1.rawQuery("select * from education where parent_id="+listCity.get(position).getId(), null);
						while(cursor1.moveToNext()){
							int region_level = cursor1.getInt(3);
							int parent_id = cursor1.getInt(1);
							int id1 = cursor1.getInt(0);
							String name = cursor1.getString(2);
							listArea.add(new LinkageLevel(id1,parent_id,name,region_level));	
						}
						final SpinnerViewAdapter adapter = new SpinnerViewAdapter(ChangeDatumActivity.this, listArea);
						regArea.setAdapter(adapter);	
						cursor1.close();
									
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

							
						}
						
					});
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});


		}

		List<LinkageLevel> list;
		List<LinkageLevel>listCity;
		List<LinkageLevel>listArea;
		List<LinkageLevel>listSchool;
		
		SQLiteDatabase db1 = null;

		/**
		 * Runs twice, from onCreate and from onPostExecute. The second call finds the same views
		 * again and sets hints from the fetched name, mobile and school; it does not set the
		 * fields' text, so anything already typed is kept.
		 */
		private void initUi() {
			regName = (EditText)findViewById(R.id.reg_name);
			regName.setHint(name);
			regPhone = (EditText)findViewById(R.id.reg_phone);
			regPhone.setHint(mobile);
			regNative = (EditText)findViewById(R.id.reg_native);
			regCountry = (Spinner)findViewById(R.id.reg_country);
			regCity = (Spinner)findViewById(R.id.reg_city);
			regArea = (Spinner)findViewById(R.id.reg_area);
			regSchool = (EditText)findViewById(R.id.reg_school);
			regSchool.setHint(school);
			registerBtn = (TextView)findViewById(R.id.register_btn);
			registerBtn.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.register_btn:

				break;
				
			}		
		}
		
		/**
		 * Fetches the profile on a background thread; results go into fields, and onPostExecute
		 * shows them as hints.
		 */
		private void getData() {
			Log.i("gary", "onResume");
			// The request goes to BaseApp.APP_SERVICE with m=Interface&a=showInfo&mobile=...
			// appended. The mobile comes from the "login" preferences, defaults to an empty string
			// and is URL-encoded, so a + becomes %2B.
			new AsyncTask<Void, Void, Void>() {
				// Set only after every field has been parsed; any exception or a non-200 reply
				// leaves it false, and the network error toast is shown.
				private boolean loaded;

				@Override
				protected Void doInBackground(Void... params) {
					try {
						StringBuilder buf = new StringBuilder(String.valueOf(BaseApp.APP_SERVICE));
						buf.append("m=Interface&a=showInfo");
						buf.append("&mobile="+URLEncoder.encode(getSharedPreferences("login", MODE_PRIVATE).getString("mobile", ""), "UTF-8"));
						String path = buf.toString();
						URL url = new URL(path);
						HttpURLConnection conn = (HttpURLConnection)url.openConnection();
						// Only the connect wait is limited, to ten seconds; no read limit is set
						// here.
						conn.setConnectTimeout(10000);
						conn.setDoOutput(true);
						conn.setDoInput(true);
						conn.setRequestMethod("POST");
						conn.setUseCaches(false);
						if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
							InputStream in = conn.getInputStream();
							byte[] data = StreamTool.readInputStream(in);
							String json = new String(data);
							JSONObject jsonobj = new JSONObject(json);
							JSONArray array = jsonobj.getJSONArray("data");
							error = jsonobj.getString("error");

							// Only the first element of data is used; an empty array throws, which
							// leaves loaded false.
							JSONObject item = array.getJSONObject(0);
							id = item.getString("id");
							name = item.getString("name");
							mobile = item.getString("mobile");
							email = item.getString("email");
							school = item.getString("school");
							country_name = item.getString("country_name");
							province_name = item.getString("province_name");
							city_name = item.getString("city_name");					
							loaded = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
				 @Override
				protected void onPostExecute(Void result) {
					if (!loaded) {
						Toast.makeText(getApplicationContext(), "网络连接错误，请检查网络！", Toast.LENGTH_SHORT).show();
					}
					// Called on both success and failure; after a failure the hints stay whatever
					// the fields held, which is null on a first load.
					initUi();
				}
			}.execute(null, null);
			
		}


}
