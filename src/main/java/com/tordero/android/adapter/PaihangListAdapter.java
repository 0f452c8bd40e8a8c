/*
 * Fills a ranking list in which each row shows the 1-based rank, a masked mobile number, a sum
 * value and a city, all taken from the PaihangEntity at that position. getView inflates
 * paihang_item only when no recycled row is passed in. It caches the row's four TextViews in a
 * Holder stored as the view tag, then rebinds every field on each call so a reused row never keeps
 * another position's data. The list is kept by reference, so getCount reflects whatever the
 * caller's list holds at that moment.
 */
package com.tordero.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordero.android.R;
import com.tordero.android.bean.PaihangEntity;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class PaihangListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PaihangEntity> paiList;
	
	public PaihangListAdapter(Context context, ArrayList<PaihangEntity> paiList) {
		this.context = context;
		this.paiList = paiList;
	}

	@Override
	public int getCount() {
		return paiList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an id follows the slot rather than the entity if the
		// list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.paihang_item, null);
			holder.txt_number = (TextView)convertView.findViewById(R.id.txt_paihang_num);
			holder.txt_phoneNumber = (TextView)convertView.findViewById(R.id.txt_paihang_phnum);
			holder.txt_doNumber = (TextView)convertView.findViewById(R.id.txt_paihang_donum);
			holder.txt_city = (TextView)convertView.findViewById(R.id.txt_city);
			// The rank is position+1, so position 0 shows "1".
			holder.txt_number.setText((position+1)+"");
			
			String phone = paiList.get(position).getMobile();
			String maskedPhone = "";
			// Keeps the first three and last three characters and replaces the middle with five
			// asterisks, e.g. "12345678901" becomes "123*****901"; an empty or null mobile leaves
			// the field blank.
			if(!StringUtils.isEmpty(phone)){
				maskedPhone = phone.substring(0, 3)+"*****"+phone.substring(phone.length()-3);
			}
			holder.txt_phoneNumber.setText(maskedPhone);
			holder.txt_doNumber.setText(paiList.get(position).getSum_value());
			holder.txt_city.setText(paiList.get(position).getCity());
			
			switch (position) {
			case 0:
				holder.txt_number.setBackgroundResource(R.drawable.number_01);
				break;
			case 1:
				holder.txt_number.setBackgroundResource(R.drawable.number_02);
				break;
			case 2:
				holder.txt_number.setBackgroundResource(R.drawable.number_03);
				break;

			default:
				break;
			}
			
			
			// The tag lets the else branch recover the same Holder without repeating the
			// findViewById lookups.
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		// Binding runs again for both new and recycled rows, because a recycled row still shows
		// the values of the position it last held.
		holder.txt_number.setText((position+1)+"");
		String phone = paiList.get(position).getMobile();
		String maskedPhone = "";
		if(!StringUtils.isEmpty(phone)){
			maskedPhone = phone.substring(0, 3)+"*****"+phone.substring(phone.length()-3);
		}
		holder.txt_phoneNumber.setText(maskedPhone);
		holder.txt_doNumber.setText(paiList.get(position).getSum_value());
		holder.txt_city.setText(paiList.get(position).getCity());
		// Only ranks 1 to 3 (positions 0 to 2) get badge backgrounds; other positions clear the
		// background a recycled row may still hold.
		switch (position) {
		case 0:
			holder.txt_number.setBackgroundResource(R.drawable.number_01);
			break;
		case 1:
			holder.txt_number.setBackgroundResource(R.drawable.number_02);
			break;
		case 2:
			holder.txt_number.setBackgroundResource(R.drawable.number_03);
			break;

		default:
			holder.txt_number.setBackgroundResource(0);
			break;
		}
		return convertView;
	}
	
	class Holder{
		TextView txt_number;
		TextView txt_phoneNumber;
		TextView txt_doNumber;
		TextView txt_city;
	}
	
}
