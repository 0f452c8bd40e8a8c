/*
 * Shows a notification list in which each row pairs a state icon with the title of the
 * TongzhiEntity at that position. A row is inflated only when none is recycled, and its ImageView
 * and TextView are cached in a Holder kept as the view tag. Every call then rebinds the icon and
 * title after that branch, so the last binding decides what a row shows.
 */
package com.tordero.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordero.android.R;
import com.tordero.android.bean.TongzhiEntity;

import java.util.ArrayList;

public class TongzhiListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<TongzhiEntity> tongzhiList;
	
	public TongzhiListAdapter(Context context,
			ArrayList<TongzhiEntity> tongzhiList) {
		this.context = context;
		this.tongzhiList = tongzhiList;
	}

	@Override
	public int getCount() {
		return tongzhiList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder =null;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.tongzhi_list_item, null);
			holder.img_state = (ImageView)convertView.findViewById(R.id.img_tongzhi_itme);
			holder.txt_tongzhi_info = (TextView)convertView.findViewById(R.id.txt_tongzhi_itme);
			
			if(tongzhiList.get(position).getRead()==0){
				holder.img_state.setImageResource(R.drawable.notification);
			}else{
				holder.img_state.setImageResource(R.drawable.changfang);
			}
			holder.txt_tongzhi_info.setText(tongzhiList.get(position).getTitle());
			
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		// A read value of 0 shows the notification icon; any other value clears the image with
		// resource 0, so a recycled row does not keep an icon from an unread item.
		if(tongzhiList.get(position).getRead()==0){
			holder.img_state.setImageResource(R.drawable.notification);
		}else{
			holder.img_state.setImageResource(0);
		}
		holder.txt_tongzhi_info.setText(tongzhiList.get(position).getTitle());
		
		return convertView;
	}
	
	class Holder{
		ImageView img_state;
		TextView txt_tongzhi_info;
	}
}
