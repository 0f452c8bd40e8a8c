/*
 * Lists first-level LevEntity categories by name. Tapping a row starts TwoLevelListActivity for a
 * result with request code 0, passing the category's ID and name in a Bundle under the "data"
 * extra.
 */
package com.tordero.android.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordero.android.R;
import com.tordero.android.bean.LevEntity;

import java.util.ArrayList;

//要参加的考试：一级分类，点击进入二级分类选择
public class FistLevelListAdapter extends BaseAdapter {
	private ArrayList<LevEntity> levEntities;
	private Context context;

	public FistLevelListAdapter(Context context, ArrayList<LevEntity> levEntities) {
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
		// The row id is the position, not the entity's string ID.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.level_item, null);
		}
		// Captured as final so the listener set again on each bind always refers to this row's
		// entity.
		final LevEntity levEntity = levEntities.get(position);
		((TextView) convertView.findViewById(R.id.txt_lev_item)).setText(levEntity.category_name);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("levelid", levEntity.ID);
				bundle.putString("name", levEntity.category_name);
				// The context given to this adapter must be an Activity, because the launch below
				// casts it to start TwoLevelListActivity for a result.
				Intent intent = new Intent(context, TwoLevelListActivity.class);
				intent.putExtra("data", bundle);
				// 选中的考试由FistLevListActivity.onActivityResult交回RegisterActivity
				((Activity) context).startActivityForResult(intent, 0);
			}
		});
		return convertView;
	}
}
