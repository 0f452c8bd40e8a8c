/*
 * Drives the answer ViewPager. Each question becomes a ListView page backed by an
 * AnswerListAdapter, and when the activity has an answer card, one extra last page shows a grid of
 * questions plus a submit button. The constructor fills the shared static
 * AnswerActivity.answerlists with one map per question index; when from is -3, it also reloads the
 * saved answers into those maps. setPrimaryItem tracks the current question's list adapter and
 * refreshes the grid when the card becomes current. answerCommit hands the session over to
 * AnswerCommit and finishes the activity.
 */
package com.tordero.android.answer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordero.android.R;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 答题页：每题一页，有答题卡时最后一页为答题卡
 */
public class AnswerPagerAdapter extends PagerAdapter {
	// 题目图片（按题目ID），供DragImageActivity查看
	public static SparseArray<Bitmap> questionBitmaps = new SparseArray<Bitmap>();
	private Context context;
	private String title;
	private List<AnswerBean.AnswerData> data;
	private AnswerActivity activity;
	private AnswerListAdapter listAdapter;
	private AnswerGridViewAdapter gridAdapter;
	/**
	 * Position of the last page made primary. It starts at -1, so the first time the card becomes
	 * current it is always refreshed.
	 */
	private int primary = -1;

	@SuppressLint("UseValueOf")
	public AnswerPagerAdapter(Context context, String title,
			List<AnswerBean.AnswerData> data, AnswerActivity activity) {
		this.context = context;
		this.title = title;
		this.data = data;
		this.activity = activity;
		// 每题一个答案集合，先放一个占位（判断题为"0"），size() > 1 即已作答
		// 键按对象区分（可重复题目ID），值按内容比较：服务器返回的答案与选项名不是同一对象
		for (int i = 0; i < data.size(); i++) {
			AnswerBean.AnswerData d = data.get(i);
			// Each put with a distinct Integer object adds a new entry, even when the id is the
			// same, which is how several chosen options build up for one question. containsValue
			// copies the values into a list so that the lookup uses equals.
			Map<Integer, String> map = new IdentityHashMap<Integer, String>() {
				@Override
				public boolean containsValue(Object value) {
					return new ArrayList<String>(values()).contains(value);
				}
			};
			// new Integer is used instead of autoboxing to make every key a separate object.
			// Integer.valueOf returns cached instances for small ids, and the identity map would
			// then overwrite the entry instead of adding one.
			map.put(new Integer(d.ID), d.title_type == 3 ? "0" : "");
			// The map is keyed by question index, not question ID, which matches the pager
			// position.
			AnswerActivity.answerlists.put(i, map);
		}
		// 继续答题：放回已保存的答案 "id_A-B,id_C,..."
		String userAnswer = activity.getUser_answer();
		// Saved answers are restored only when from is -3 and the saved string is non-empty; any
		// other mode starts with only the placeholders.
		if (activity.getFrom() == -3 && !StringUtils.isEmpty(userAnswer)) {
			for (String item : userAnswer.split(",")) {
				String[] idAns = item.split("_");
				// idAns.length > 1 skips items that have no underscore. For example, "12_A-C" adds
				// "A" and "C" to the map of every index whose question ID is 12.
				for (int i = 0; idAns.length > 1 && i < data.size(); i++) {
					if (idAns[0].equals(data.get(i).ID + "")) {
						for (String s : idAns[1].split("-")) {
							// Empty parts and "0" are skipped, so "12_0" restores nothing for
							// question 12.
							if (!StringUtils.isEmpty(s) && !"0".equals(s)) {
								AnswerActivity.answerlists.get(i).put(new Integer(data.get(i).ID), s);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		// With an answer card the count is one more than the number of questions, and position
		// data.size() is the card.
		return activity.isHasAnswerCard() ? data.size() + 1 : data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view;
		if (position < data.size()) {
			// A new ListView and adapter are built each time the pager instantiates this page. The
			// adapter receives the index, the question, the total count, the title and the from
			// mode.
			ListView listView = new ListView(activity);
			listView.setAdapter(new AnswerListAdapter(activity, position, data
					.get(position), data.size(), title, activity.getFrom()));
			view = listView;
		} else { // 答题卡
			view = View.inflate(context, R.layout.page_view_answer_card, null);
			((TextView) view.findViewById(R.id.page_view_answer_card_title)).setText(title);
			GridView gridView = (GridView) view.findViewById(R.id.page_view_answer_card_gv);
			// gridAdapter is replaced whenever the card page is rebuilt, so gridViewNotify always
			// refreshes the newest grid.
			gridAdapter = new AnswerGridViewAdapter(data.size(), context);
			gridView.setAdapter(gridAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// Grid positions map one to one onto pager positions, because question i is at
					// page i.
					activity.getmViewPager().setCurrentItem(position);
				}
			});
			view.findViewById(R.id.page_view_answer_card_btn).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Submitting from the card passes finish = 1.
							answerCommit(1);
						}
					});
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		if (position < data.size()) {
			// The cast is valid because every position below data.size() was built as a ListView
			// in instantiateItem.
			listAdapter = (AnswerListAdapter) ((ListView) object).getAdapter();
		} else if (position != primary) {
			gridViewNotify(); // 切到答题卡时刷新已答标记
		}
		primary = position;
	}

	/**
	 * Null until some question page has been primary. After the pager moves to the card, it still
	 * holds the last question's adapter.
	 */
	public AnswerListAdapter getListAdapter() {
		return listAdapter;
	}

	public void gridViewNotify() {
		if (gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 交卷，finish: 1 已完成
	 */
	public void answerCommit(int finish) {
		// Passes from, levelid, titleIds, title and finish to AnswerCommit, then finishes this
		// activity so it leaves the back stack.
		Intent intent = new Intent(activity, AnswerCommit.class);
		intent.putExtra("from", activity.getFrom());
		intent.putExtra("levelid", activity.getLevelid());
		intent.putExtra("titleIds", activity.getTitleIds());
		intent.putExtra("title", title);
		intent.putExtra("finish", finish);
		activity.startActivity(intent);
		activity.finish();
	}
}
