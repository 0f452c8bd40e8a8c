/*
 * Lists LevEntity categories by name in the level_item layout. It sets no click handling of its
 * own, so taps go to whatever item listener the owning list view has.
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

//章节列表，点击由JieActivity处理
public class JieAdapter extends BaseAdapter {
	private ArrayList<LevEntity> levEntities;
	private Context context;

	public JieAdapter(Context context, ArrayList<LevEntity> levEntities) {
		this.context = context;
		this.levEntities = levEntities;
	}

	@Override
	public int getCount() {
		return levEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return levEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids equal positions, so an item click listener receives the position as its id as
		// well.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView is inflated; a recycled row only has its text replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.level_item, null);
		}
		((TextView) convertView.findViewById(R.id.txt_lev_item)).setText(levEntities.get(position).category_name);
		return convertView;
	}
}
