/*
 * Shows one transit plan taken from its Intent. The title pairs the user's position with
 * targetName, and the distance is shown in kilometres. A tap on the map row starts
 * MapGuideActivity by class name. The step strings fill a list whose icons mark the start, the
 * middle steps and the end.
 */
package com.tordero.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordero.android.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 一个公交方案的详细步骤
 */
public class TransitPlanItemProgressActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transitplanitem);
		Intent intent = getIntent();
		final ArrayList<String> steps = intent.getStringArrayListExtra("transitPlanDescription");
		((TextView) findViewById(R.id.jtv_startToEnd)).setText("我的位置→" + intent.getStringExtra("targetName"));
		// 与列表界面一样, 米换算成公里, 保留两位小数
		String distance = new DecimalFormat("0.00").format(intent.getIntExtra("distance", 0) / 1000.0);
		((TextView) findViewById(R.id.jtv_distance)).setText(distance + "公里");
		findViewById(R.id.jrl_goMapView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClassName(getApplicationContext(), "com.tordero.ui.MapGuideActivity");
				startActivity(intent);
			}
		});
		ListView list = (ListView) findViewById(R.id.jlv_routeinfolist);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.routeinfo_item, R.id.jtv_routeInfoItemMsg, steps) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				ImageView icon = (ImageView) view.findViewById(R.id.jiv_routeInfoItemIcon);
				// The first row gets the start icon, the last row the end icon and the others the
				// node icon. With a single step, the start icon wins.
				icon.setImageResource(position == 0 ? R.drawable.icon_nav_start
						: position == steps.size() - 1 ? R.drawable.icon_nav_end : R.drawable.icon_nav_node);
				return view;
			}
		});
	}
}
