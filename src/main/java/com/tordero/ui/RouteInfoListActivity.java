/*
 * Shows a route from the user's position to a destination that arrives as a Serializable
 * "routeInfo" intent extra. initData must run before initView, which reads routeInfo to fill the
 * header, the distance in kilometres and a list of start, intermediate key points and end. Tapping
 * the map area opens MapGuideActivity by class name.
 */
package com.tordero.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.util.DensityUtil;
import com.tordero.android.R;
import com.tordero.map.RouteInfo;

import java.text.DecimalFormat;

public class RouteInfoListActivity extends Activity {
	private TextView jtv_startToEnd;
	private TextView jtv_distance;
	private ListView jlv_routeinfolist;
	private RelativeLayout jrl_goMapView;
	
	private RouteInfo routeInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routeinfolist);
		initData();
		initView();
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		// The intent must carry a "routeInfo" extra; without it routeInfo stays null and initView
		// fails on its first access.
		routeInfo = (RouteInfo)getIntent().getSerializableExtra("routeInfo");
	}
	/**
	 * 初始化布局
	 */
	private void initView() {
		jtv_startToEnd = (TextView)findViewById(R.id.jtv_startToEnd);
		jtv_startToEnd.setText("我的位置"+"→"+routeInfo.getTargetLocationName());
		jtv_distance = (TextView)findViewById(R.id.jtv_distance);
		double distance_d = routeInfo.getDistance();
		DecimalFormat df = new DecimalFormat("0.00");
		// getDistance is divided by 1000 and labelled in kilometres, so it is treated as metres:
		// 1500 becomes "1.50".
		String distance = df.format(distance_d/1000);
		jtv_distance.setText(distance+"公里");
		jrl_goMapView = (RelativeLayout)findViewById(R.id.jrl_goMapView);
		jlv_routeinfolist = (ListView)findViewById(R.id.jlv_routeinfolist);
		jlv_routeinfolist.setAdapter(new RouteInfoListAdapter());
		setViewOnClick();
	}
	/**
	 * 为每个控件设置点击事件
	 */
	private void setViewOnClick() {
		jrl_goMapView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The target is named by string, so renaming MapGuideActivity requires changing
				// this name too.
				intent.setClassName(getApplicationContext(), "com.tordero.ui.MapGuideActivity");
				startActivity(intent);
			}
			
		});
	}
	
	/**
	 * RouteInfo信息列表适配器
	 */
	private class RouteInfoListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Two extra rows hold the start and the destination, so three key points give five
			// rows.
			return routeInfo.getKeyPointInfos().size()+2;
		}

		@Override
		public Object getItem(int position) {
			// Position 0 is the start, 1 to n map to key point position-1, and n+1 is the
			// destination name.
			return position == 0 ? "我的位置" : position > routeInfo.getKeyPointInfos().size() ? routeInfo.getTargetLocationName() : routeInfo.getKeyPointInfos().get(position-1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the ViewHolder stored in the tag, avoiding repeated findViewById
			// calls.
			ViewHolder holder = null;
			if(convertView == null){
				convertView = View.inflate(getApplicationContext(), R.layout.routeinfo_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView)convertView.findViewById(R.id.jiv_routeInfoItemIcon);
				holder.message = (TextView)convertView.findViewById(R.id.jtv_routeInfoItemMsg);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			// Start and end rows use 11dp text and intermediate nodes 9dp; they are converted to
			// pixels because setTextSize is given COMPLEX_UNIT_PX.
			if(position == 0){
				holder.icon.setImageResource(R.drawable.icon_nav_start);
				holder.message.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(getApplicationContext(), 11));
				holder.message.setText("我的位置");
				
			}else if(position == routeInfo.getKeyPointInfos().size()+1){
				holder.icon.setImageResource(R.drawable.icon_nav_end);
				holder.message.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(getApplicationContext(), 11));
				holder.message.setText(routeInfo.getTargetLocationName());
			}else{
				holder.icon.setImageResource(R.drawable.icon_nav_node);
				holder.message.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(getApplicationContext(), 9));
				holder.message.setText(routeInfo.getKeyPointInfos().get(position-1));
			}
			
			return convertView;
		}
		
	}
	
	private static class ViewHolder{
		public ImageView icon;
		public TextView message;
	}
}
