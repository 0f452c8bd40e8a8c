/*
 * Feeds an answer-card grid of count numbered cells, styling each one by the answer map stored for
 * its position in AnswerActivity.answerlists.
 */
package com.tordero.android.answer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordero.android.R;

import java.util.Map;

public class AnswerGridViewAdapter extends BaseAdapter {
	private int count;
	private Context context;

	public AnswerGridViewAdapter(int count, Context context) {
		super();
		this.count = count;
		this.context = context;
	}

	public int getCount() {
		return count;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a cell only when no recycled view is given; the text view is looked up again
		// each time.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_answer_card_gv_tv, null);
		}
		TextView mTvNum = (TextView) convertView.findViewById(R.id.item_ans_card_tv);

		Map<Integer, String> answers = AnswerActivity.answerlists.get(position);
		// A cell is shown as answered (white text on zhengquelv_back) only when its map has more
		// than one entry; a null or smaller map gives gray on changfang.
		mTvNum.setBackgroundResource((answers != null && answers.size() > 1) ? R.drawable.zhengquelv_back : R.drawable.changfang);
		mTvNum.setTextColor((answers != null && answers.size() > 1) ? Color.WHITE : Color.GRAY);
		// Labels are 1-based, so position 0 shows 1.
		mTvNum.setText((position + 1) + "");
		
		
		return convertView;
	}
}
