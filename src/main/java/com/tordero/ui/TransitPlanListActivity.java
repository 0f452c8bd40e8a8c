/*
 * Lists the transit plans for one trip, read from a TransitPlanInfo passed as the
 * "transitPlanInfo" intent extra. The header shows the destination and the total distance,
 * converted from metres to kilometres with two decimals. Each row shows one plan's stops joined
 * with arrows and that plan's own distance. Tapping the map row opens MapGuideActivity, and
 * tapping a plan opens TransitPlanItemProgressActivity with that plan's distance and description.
 * initData must run before initView, because the header, the adapter and both click handlers read
 * transitPlanInfo.
 */
package com.tordero.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordero.android.R;
import com.tordero.map.TransitPlanInfo;

import java.text.DecimalFormat;

/**
 * 路线列表界面
 * 
 */
public class TransitPlanListActivity extends Activity {

	private TextView jtv_transitStartToEnd;
	private TextView jtv_transitDistance;
	private RelativeLayout jrl_transitGoMapView;
	private ListView jlv_transitplanlist;
	private TransitPlanInfo transitPlanInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_transitplanlist);
		initData();
		initView();
	}

	// 初始化数据
	private void initData() {
		Intent intent = getIntent();
		// Required: initView dereferences this object without a null check.
		transitPlanInfo = (TransitPlanInfo) intent
				.getSerializableExtra("transitPlanInfo");
	}

	// 初始化界面
	private void initView() {
		jtv_transitStartToEnd = (TextView) findViewById(R.id.jtv_transitStartToEnd);
		jtv_transitStartToEnd.setText("我的位置→"
				+ transitPlanInfo.getTargetLocationName());
		jtv_transitDistance = (TextView) findViewById(R.id.jtv_transitDistance);
		double distance_d = transitPlanInfo.getDistance();
		DecimalFormat df = new DecimalFormat("0.00");
		// Distance is in metres; for example 2500 is divided to 2.5 and formatted as "2.50", so
		// the header reads "2.50公里".
		String distance = df.format(distance_d / 1000);
		jtv_transitDistance.setText(distance + "公里");
		jrl_transitGoMapView = (RelativeLayout) findViewById(R.id.jrl_transitGoMapView);
		jlv_transitplanlist = (ListView) findViewById(R.id.jlv_transitplanlist);
		jlv_transitplanlist.setAdapter(new RouteInfoListAdapter());
		setViewOnClick();
	}

	private void setViewOnClick() {
		jrl_transitGoMapView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Targets the activity by its class name string instead of a class literal, so a
				// rename is not caught at compile time.
				intent.setClassName(getApplicationContext(),
						"com.tordero.ui.MapGuideActivity");
				startActivity(intent);

			}
		});
		jlv_transitplanlist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("targetName",
						transitPlanInfo.getTargetLocationName());
				// The position indexes three lists in parallel: getTransitPlanInfo for the row
				// text, plus getPlanDistances and getTransitPlanDescriptions. They must have the
				// same length and order.
				intent.putExtra("distance", transitPlanInfo.getPlanDistances().get(position));
				intent.putStringArrayListExtra("transitPlanDescription", transitPlanInfo.getTransitPlanDescriptions().get(position));
				intent.setClassName(getApplicationContext(),
						"com.tordero.ui.TransitPlanItemProgressActivity");
				startActivity(intent);
			}
		});

	}

	private class RouteInfoListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One row per entry in the plan-string list, so it sets how many positions getView and
			// the item click handler will see.
			return transitPlanInfo.getTransitPlanInfo().size();
		}

		@Override
		public Object getItem(int position) {
			return transitPlanInfo.getTransitPlanInfo().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses recycled rows: the three child views are looked up once per inflated row and
			// kept in the tag.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.transitplanlist_item, null);
				holder = new ViewHolder();
				holder.jtv_planDistance = (TextView) convertView
						.findViewById(R.id.jtv_planDistance);
				holder.jtv_planNum = (TextView) convertView
						.findViewById(R.id.jtv_planNum);
				holder.jtv_transitPlanInfo = (TextView) convertView
						.findViewById(R.id.jtv_transitPlanInfo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Plan numbers are 1-based for display, so position 0 shows as plan 1.
			holder.jtv_planNum.setText("方案" + (position + 1) + ":");
			String[] strs = transitPlanInfo.getTransitPlanInfo().get(position)
					.split("_");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < strs.length; i++) {
				// Every part, including the last, gets a trailing arrow; for example "A_B_C"
				// builds "A→B→C→".
				sb.append(strs[i] + "→");
			}
			// Removes the one extra trailing arrow. split always returns at least one element, so
			// the builder is never empty here.
			sb.deleteCharAt(sb.length() - 1);
			holder.jtv_transitPlanInfo.setText(sb.toString());
			double distance_d = transitPlanInfo.getPlanDistances().get(position);
			DecimalFormat df = new DecimalFormat("0.00");
			String distance = df.format(distance_d / 1000);
			holder.jtv_planDistance.setText(distance + "公里");
			return convertView;
		}

	}

	/**
	 * Static holder with no reference to the activity; it only caches a row's text views.
	 */
	private static class ViewHolder {
		public TextView jtv_transitPlanInfo;
		public TextView jtv_planNum;
		public TextView jtv_planDistance;
	}

}
