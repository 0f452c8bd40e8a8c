/*
 * Expandable list adapter over one HistoryBean, whose groups are the bean's zhang beans followed
 * by its exam beans. A group below the zhang count is a chapter header, and its children are that
 * chapter's exam beans. A higher group is a single exam record, found at its position minus the
 * zhang count, and has no children. Child rows and exam groups both show name, date, total and
 * correct counts. Clicking either opens AnswerCommit with the record's ID as userCategoryId inside
 * a "data" bundle, plus its title; children send from 113 and exam groups 112.
 */
package com.tordero.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordero.android.R;
import com.tordero.android.answer.AnswerCommit;
import com.tordero.android.bean.HisExamBean;
import com.tordero.android.bean.HistoryBean;
import com.tordero.android.bean.HistoryZhangBean;

// 历史记录列表适配器
public class HistoryListAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Held by reference and read on every call, so the rows reflect the bean's lists at the time
	 * each row is bound.
	 */
	private HistoryBean historyBean;

	public HistoryListAdapter(Context context, HistoryBean historyBean) {
		this.context = context;
		this.historyBean = historyBean;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Child rows only exist under chapter groups, since getChildrenCount returns zero for all
		// other groups.
		return initChildview(groupPosition, childPosition, convertView);
	}

	class ChildHolder {
		TextView txt_name; // 2级任务名称
		TextView txt_time;
		TextView txt_sum;
		TextView txt_right;
	}

	/**
	 * Binds one exam bean of a chapter. A new view is inflated, filled and tagged, while a
	 * recycled one hands back its tagged ChildHolder. The block below then fills it again, so a
	 * recycled row shows the current record rather than the one it was built for.
	 */
	private View initChildview(final int groupPosition,
			final int childPosition, View convertView) {
		ChildHolder childHolder = null ;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.his_list_item, null);
			convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));
			childHolder = new ChildHolder();
			childHolder.txt_name = (TextView) convertView.findViewById(R.id.his_itme_name);
			childHolder.txt_time = (TextView) convertView.findViewById(R.id.his_item_time);
			childHolder.txt_sum = (TextView) convertView.findViewById(R.id.his_item_sum);
			childHolder.txt_right = (TextView) convertView.findViewById(R.id.his_item_right);
		    if(groupPosition < historyBean.getZhangBeans().size()){
			childHolder.txt_name.setText(historyBean.getZhangBeans().get(groupPosition).getExamBeans().get(childPosition).getCategory_name());
			// getTime is split on "-" and the first three parts become year, month and day, so a
			// value a-b-c shows as a年b月c日; a value with fewer than three parts throws
			// ArrayIndexOutOfBoundsException.
			String info[] = historyBean.getZhangBeans().get(groupPosition).getExamBeans().get(childPosition).getTime().split("-");
			childHolder.txt_time.setText(info[0]+"年"+info[1]+"月"+info[2]+"日");
			childHolder.txt_sum.setText("共"+historyBean.getZhangBeans().get(groupPosition).getExamBeans().get(childPosition).getSum_title()+"道");
			childHolder.txt_right.setText("作对"+historyBean.getZhangBeans().get(groupPosition).getExamBeans().get(childPosition).getRight_title()+"道");
			convertView.setTag(childHolder);
		}
		}else{
			   childHolder = (ChildHolder) convertView.getTag();
		}
	    if(groupPosition < historyBean.getZhangBeans().size()){
		    childHolder.txt_name.setText(historyBean.getZhangBeans().get(groupPosition).getExamBeans().get(childPosition).getCategory_name());
		    String info[] = historyBean.getZhangBeans().get(groupPosition).getExamBeans().get(childPosition).getTime().split("-");
		    childHolder.txt_time.setText(info[0]+"年"+info[1]+"月"+info[2]+"日");
		    childHolder.txt_sum.setText("共"+historyBean.getZhangBeans().get(groupPosition).getExamBeans().get(childPosition).getSum_title()+"道");
		    childHolder.txt_right.setText("作对"+historyBean.getZhangBeans().get(groupPosition).getExamBeans().get(childPosition).getRight_title()+"道");
		    convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));
		    convertView.setTag(childHolder);
	    }
	    // The listener is set on every bind so it captures this call's group and child positions,
	    // not those of the row the view was first made for.
	    convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String userCategoryId = historyBean.getZhangBeans().get(groupPosition).getExamBeans().get(childPosition).getID();
				String title = historyBean.getZhangBeans().get(groupPosition).getExamBeans().get(childPosition).getCategory_name();
				Intent intent = new Intent();
				Bundle data = new Bundle();
				data.putString("userCategoryId", userCategoryId);
				// 113 marks a chapter child as the source; standalone exam groups send 112.
				intent.putExtra("from", 113);
				intent.putExtra("title", title);
				intent.putExtra("data", data);
				intent.setClass(context, AnswerCommit.class);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Exam-record groups and out-of-range positions get zero children, so only chapter groups
		// can expand.
		if (groupPosition >= 0
				&& groupPosition < historyBean.getZhangBeans().size())
			return historyBean.getZhangBeans().get(groupPosition).getExamBeans()
					.size();
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// Example: 2 zhang beans and 3 exam beans give 5 groups; positions 0 and 1 are chapters,
		// and 2 to 4 map to exam beans 0 to 2.
		return historyBean.getZhangBeans().size()
				+ historyBean.getExamBeans().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		return initGroupView(groupPosition, isExpanded, convertView);
	}

	class Holder {
		LinearLayout layout; // 试卷记录布局
		RelativeLayout relLayout; // 章节布局
		TextView txt_name; // 2级任务名称
		TextView txt_num; // 2级任务题目数量
		ImageView img_point; // 展开状态指示
		TextView  txt_cname; // 练习的专业
		TextView  txt_csum ; // 总题目数
		TextView  txt_right; // 答对的题数
		TextView txt_time;  //时间
	}

	private View initGroupView(final int groupPosition, boolean isExpanded,
			View convertView) {
		Holder holder = null;
		if (convertView == null) {
			// wrong_list_item carries both the chapter layout wrog_list and the record layout
			// his_list; each branch shows one and hides the other.
			convertView = LayoutInflater.from(context).inflate(R.layout.wrong_list_item, null);
			holder = new Holder();
			// The same split on the zhang count decides how the new view is filled and tagged here
			// as in the block after it.
			if (groupPosition >= 0
					&& groupPosition < historyBean.getZhangBeans().size()) {
				holder.layout = (LinearLayout) convertView.findViewById(R.id.his_list);
				holder.relLayout = (RelativeLayout) convertView.findViewById(R.id.wrog_list);
				holder.txt_name = (TextView) convertView.findViewById(R.id.txt_twoLev);
				holder.txt_num = (TextView) convertView.findViewById(R.id.txt_num);
				holder.img_point = (ImageView) convertView.findViewById(R.id.img_wro_item_point);
				holder.layout.setVisibility(View.GONE);
				holder.relLayout.setVisibility(View.VISIBLE);
				holder.txt_name.setText(historyBean.getZhangBeans().get(groupPosition).getCategory_name());
				holder.txt_num.setText(historyBean.getZhangBeans().get(groupPosition).getSum_title() + "道");
				if (isExpanded) {
					holder.img_point.setImageResource(R.drawable.point_down);
				} else {
					holder.img_point.setImageResource(R.drawable.point_right);
				}
			} else if (groupPosition >= historyBean.getZhangBeans().size()) {
				holder.layout = (LinearLayout) convertView.findViewById(R.id.his_list);
				holder.relLayout = (RelativeLayout) convertView.findViewById(R.id.wrog_list);
				holder.txt_cname = (TextView) convertView.findViewById(R.id.his_itme_name);
				holder.txt_time = (TextView) convertView.findViewById(R.id.his_item_time);
				holder.txt_csum = (TextView) convertView.findViewById(R.id.his_item_sum);
				holder.txt_right = (TextView) convertView.findViewById(R.id.his_item_right);
				final int postion = groupPosition - historyBean.getZhangBeans().size();
				holder.layout.setVisibility(View.VISIBLE);
				holder.relLayout.setVisibility(View.GONE);
			    holder.txt_cname.setText(historyBean.getExamBeans().get(postion).getCategory_name());
			    String info[] = historyBean.getExamBeans().get(postion).getTime().split("-");
			    holder.txt_time.setText(info[0] + "年" + info[1] + "月" + info[2] + "日");
			    holder.txt_csum.setText("共" + historyBean.getExamBeans().get(postion).getSum_title() + "道");
			    holder.txt_right.setText("作对" + historyBean.getExamBeans().get(postion).getRight_title() + "道");
			    convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String userCategoryId = historyBean.getExamBeans().get(postion).getID();
						String title = historyBean.getExamBeans().get(postion).getCategory_name();
						Intent intent = new Intent();
							   Bundle data = new Bundle();
							   data.putString("userCategoryId", userCategoryId);
							   data.putInt("from", 112);
							   intent.putExtra("data", data);
							   intent.putExtra("title", title);
							   intent.setClass(context, AnswerCommit.class);
							   context.startActivity(intent);
					}
				});
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// A fresh row is inflated on every call and filled by the same two branches; this
		// groupView, not convertView, is what the method returns and what gets the click listener.
		View groupView = LayoutInflater.from(context).inflate(
				R.layout.wrong_list_item, null);
		holder = new Holder();
		if (groupPosition >= 0
				&& groupPosition < historyBean.getZhangBeans().size()) {
			holder.layout = (LinearLayout) groupView
					.findViewById(R.id.his_list);
			holder.relLayout = (RelativeLayout) groupView
					.findViewById(R.id.wrog_list);
			holder.txt_name = (TextView) groupView
					.findViewById(R.id.txt_twoLev);
			holder.txt_num = (TextView) groupView.findViewById(R.id.txt_num);

			holder.img_point = (ImageView) groupView
					.findViewById(R.id.img_wro_item_point);
			holder.layout.setVisibility(View.GONE);
			holder.relLayout.setVisibility(View.VISIBLE);
			holder.txt_name.setText(historyBean.getZhangBeans().get(groupPosition).getCategory_name());
			holder.txt_num.setText(historyBean.getZhangBeans().get(groupPosition).getSum_title() + "道");
			// The arrow follows the isExpanded value passed in for this bind: point_down when
			// open, point_right when closed.
			if (isExpanded) {
				holder.img_point.setImageResource(R.drawable.point_down);
			} else {
				holder.img_point.setImageResource(R.drawable.point_right);
			}
		} else if (groupPosition >= historyBean.getZhangBeans().size()) {
			holder.layout = (LinearLayout) groupView
					.findViewById(R.id.his_list);
			holder.relLayout = (RelativeLayout) groupView
					.findViewById(R.id.wrog_list);
			holder.txt_cname = (TextView) groupView
					.findViewById(R.id.his_itme_name);
			holder.txt_time = (TextView) groupView
					.findViewById(R.id.his_item_time);
			holder.txt_csum = (TextView) groupView
					.findViewById(R.id.his_item_sum);
			holder.txt_right = (TextView) groupView
					.findViewById(R.id.his_item_right);
			// Maps the group position into examBeans; for example, group 3 with 2 chapters reads
			// exam bean 1.
			final int postion = groupPosition
					- historyBean.getZhangBeans().size();
			holder.layout.setVisibility(View.VISIBLE);
			holder.relLayout.setVisibility(View.GONE);
			holder.txt_cname.setText(historyBean.getExamBeans().get(postion).getCategory_name());
			String info[] = historyBean.getExamBeans().get(postion).getTime().split("-");
			holder.txt_time.setText(info[0] + "年" + info[1] + "月" + info[2] + "日");
			holder.txt_csum.setText("共" + historyBean.getExamBeans().get(postion).getSum_title() + "道");
			holder.txt_right.setText("作对" + historyBean.getExamBeans().get(postion).getRight_title() + "道");
			// Only record rows get their own listener; chapter rows leave clicks to the expandable
			// list, which expands or collapses them.
			groupView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String userCategoryId = historyBean.getExamBeans().get(postion).getID();
					String title = historyBean.getExamBeans().get(postion).getCategory_name();
					Intent intent = new Intent();
					Bundle data = new Bundle();
					data.putString("userCategoryId", userCategoryId);
					intent.putExtra("from", 112);
					intent.putExtra("data", data);
					intent.putExtra("title", title);
					intent.setClass(context, AnswerCommit.class);
					context.startActivity(intent);
				}
			});
		}
		return groupView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which shift when the bean's lists change, so they are reported
		// as not stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
