/*
 * Lists the admin's questions from ten rows built locally; nothing is fetched. onCreate builds the
 * rows first, then finds the list view, then hands both to a MyAskAdapter, so setAdapter must come
 * after getData and initUi.
 */
package com.tordero.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tordero.adapter.MyAskAdapter;
import com.tordero.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdminMyAsk extends Activity{
	ListView myAskList;
	
	List<HashMap<String,Object>> askData;
	@Override 
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState); 
	        setContentView(R.layout.admin_my_ask);
	        
	        askData = this.getData();
	        initUi();
	        setListener();
	        setAdapter();
	    } 
	 private void setAdapter() {
		 MyAskAdapter askAdapter = new MyAskAdapter(this,askData);
		 myAskList.setAdapter(askAdapter);		
	}

	private void initUi() {
		myAskList = (ListView)findViewById(R.id.asklist);			
	}

	private void setListener() {
		myAskList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
			
		});
	}

	 /**
	  * Each row is a new map with the keys "qustion" and "date"; the loop index is appended to the
	  * question text, so row 3 ends in 3.
	  */
	 public List<HashMap<String,Object>> getData(){
		 List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
		 for(int i=0;i<10;i++){
			 HashMap<String,Object> map = new HashMap<String,Object>();
			 map.put("qustion", "你絕得你自己幸福嗎誰誰誰水水水水誰誰誰"+i);
			 map.put("date", "2014-04-31  00:00:00");
			 list.add(map);
		 }
		return list; 
		 
	 }
		
}
