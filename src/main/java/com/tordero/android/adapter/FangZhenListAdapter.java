/*
 * Adapter that lists LevEntity items, showing each item's category_name and an action label. The
 * constructor's id fixes the label for the whole adapter: top_tab_01, top_tab_02 and top_tab_03
 * give "开始模考", "继续答题" and "再次答题". Any other id leaves the label as the layout or a recycled row
 * has it. Rows are recycled through ViewHolder tags.
 */
package com.tordero.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordero.android.R;
import com.tordero.android.bean.LevEntity;

import java.util.ArrayList;

//试卷的适配
public class FangZhenListAdapter extends BaseAdapter {
	
	private ArrayList<LevEntity> levEntities;
	private Context context;
	/**
	 * A view id compared against the top tab ids in getView, not a position or data id.
	 */
	private int id ;

	@Override
	public int getCount() {
		return levEntities.size();
	}

	public FangZhenListAdapter(Context context, ArrayList<LevEntity> levEntities, int id) {
		this.levEntities = levEntities;
		this.context = context;
		this.id = id;
	}

	@Override
	public Object getItem(int position) {
		return levEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LevEntity levEntity = levEntities.get(position);
		ViewHolder holder ;
		// New rows are inflated once and their holder tagged; recycled rows reuse the tagged
		// holder, and both texts are set afterwards in either case.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView =  LayoutInflater.from(context).inflate(R.layout.fangzhen_item,null);
			holder.txt_exam = (TextView) convertView.findViewById(R.id.txt_fangzhen_item);
			holder.txt_start_exam = (TextView) convertView.findViewById(R.id.txt_start_exam);
			holder.txt_exam.setText(levEntity.category_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.txt_exam.setText(levEntity.category_name);
		switch (id) {
		case R.id.top_tab_01:
			holder.txt_start_exam.setText("开始模考");
			break;
		case R.id.top_tab_02:
			holder.txt_start_exam.setText("继续答题");
			break;
		case R.id.top_tab_03:
			holder.txt_start_exam.setText("再次答题");
			break;
		default:
			break;
		}
		return convertView;
	}
	public static class ViewHolder{
		public TextView txt_exam;
		public TextView txt_start_exam;
	}

}
