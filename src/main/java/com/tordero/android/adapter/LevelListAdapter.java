/*
 * Lists second-level LevEntity categories by name. Tapping a row saves that category's ID and name
 * to the private "config" preferences, then opens FourLevelActivity with the same two values in a
 * Bundle under the "data" extra.
 */
package com.tordero.android.adapter;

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
import com.tordero.android.ui.FourLevelActivity;

import java.util.ArrayList;

//二级分类，点击记下分类（排行榜用）并进入FourLevelActivity
public class LevelListAdapter extends BaseAdapter {
	private ArrayList<LevEntity> levEntities;
	private Context context;

	public LevelListAdapter(Context context, ArrayList<LevEntity> levEntities) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.level_item, null);
		}
		// Captured as final on each bind, so the listener always refers to the entity at the row's
		// current position.
		final LevEntity levEntity = levEntities.get(position);
		((TextView) convertView.findViewById(R.id.txt_lev_item)).setText(levEntity.category_name);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit() writes synchronously, so the saved category is stored before the next
				// activity is started. The keys used are "secondCategoryId" and "name".
				context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
						.putString("secondCategoryId", levEntity.ID)
						.putString("name", levEntity.category_name).commit();
				// The bundle uses the same "levelid"/"name" keys and the same "data" extra as the
				// other category adapters.
				Bundle bundle = new Bundle();
				bundle.putString("levelid", levEntity.ID);
				bundle.putString("name", levEntity.category_name);
				Intent intent = new Intent(context, FourLevelActivity.class);
				intent.putExtra("data", bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
