/*
 * Adapts a list of LevEntity rows for a ListView, inflating toexam_level_item rows and reusing
 * them through a ViewHolder stored in each row's tag.
 */
package com.tordero.android.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordero.android.R;
import com.tordero.android.bean.LevEntity;

import java.util.ArrayList;

public class TwoLevelListAdapter extends BaseAdapter {
	private ArrayList<LevEntity> levEntities;
	private Context context;
	@Override
	public int getCount() {
		// The constructor stores the list rather than copying it, so the count follows whatever
		// the caller's list holds.
		return levEntities.size();
	}
	public TwoLevelListAdapter(Context context,ArrayList<LevEntity> levEntities) {
		this.levEntities=levEntities;
		this.context=context;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LevEntity levEntity=levEntities.get(position);
		ViewHolder holder;
		if(convertView==null){
			// Inflating with a null parent ignores the item layout's root layout params; the
			// background is set once here, and recycled rows keep it.
			convertView=LayoutInflater.from(context).inflate(R.layout.toexam_level_item, null);
			 holder = new ViewHolder();
			holder.textView=(TextView)convertView.findViewById(R.id.txt_lev_item);
			holder.checked=(ImageView)convertView.findViewById(R.id.img_checked);
			holder.textView.setText(levEntity.category_name);
			convertView.setTag(holder);
			convertView.setBackgroundResource(R.drawable.listview_background);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Text and tag are set on every call because a recycled row still shows its previous item;
		// the tag holds that item's ID.
		holder.textView.setText(levEntity.category_name);
		holder.textView.setTag(levEntity.ID);
		return convertView;
	}

	public static class ViewHolder {
        public ImageView checked;
        public TextView textView;
    }

}
