/*
 * Feeds a single-choice list of answer strings and checks the row whose position equals selectId.
 * updateIndex moves the check and asks the list to redraw.
 */
package com.tordero.appraisal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

/**
 * 一道题的选项列表, 选中的选项打勾
 */
public class VoteSubmitListAdapter extends BaseAdapter {
	ArrayList<String> answers;
	/**
	 * Position of the checked row; a value that matches no position leaves every row unchecked.
	 */
	int selectId;
	LayoutInflater mInflater;

	public VoteSubmitListAdapter(Context context, ArrayList<String> answers, int selectId) {
		this.answers = answers;
		this.selectId = selectId;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 标记选中的选项
	 */
	public void updateIndex(int selectId) {
		this.selectId = selectId;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null answer list counts as an empty list.
		return answers == null ? 0 : answers.size();
	}

	@Override
	public Object getItem(int position) {
		return answers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
		}
		CheckedTextView text = (CheckedTextView) convertView;
		text.setText(answers.get(position));
		// Set on every bind so that a recycled row does not keep the check state of the row it
		// showed before.
		text.setChecked(position == selectId);
		return convertView;
	}
}
