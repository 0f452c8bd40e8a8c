/*
 * Binds a list of SchoolNavInfoBean items to rows of school_nav_item. Each row fills one text view
 * with the school name, one with the phone number and one with the address; the phone and address
 * follow fixed labels.
 */
package com.tordero.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordero.android.R;
import com.tordero.android.bean.SchoolNavInfoBean;

import java.util.ArrayList;

//学校导航：名称、电话、地址
public class SchoolNavInfoAdapter extends BaseAdapter {
	private ArrayList<SchoolNavInfoBean> schools;
	private Context context;

	public SchoolNavInfoAdapter(Context context, ArrayList<SchoolNavInfoBean> schools) {
		this.context = context;
		this.schools = schools;
	}

	@Override
	public int getCount() {
		return schools.size();
	}

	@Override
	public Object getItem(int position) {
		return schools.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position; the bean carries no id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.school_nav_item, null);
		}
		// All three text views are set on every bind, so a recycled row never keeps another
		// school's text. A null phone or address shows as "null" after its label, because string
		// concatenation turns null into that text.
		SchoolNavInfoBean bean = schools.get(position);
		((TextView) convertView.findViewById(R.id.txt_school_name)).setText(bean.getSchool_name());
		((TextView) convertView.findViewById(R.id.txt_school_phone)).setText("电话：" + bean.getTelephone());
		((TextView) convertView.findViewById(R.id.txt_school_address)).setText("地址：" + bean.getAddress());
		return convertView;
	}
}
