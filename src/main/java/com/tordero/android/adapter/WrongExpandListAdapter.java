/*
 * Builds an expandable list of wrong-answer categories from a WrongBookBean. With n test beans,
 * group 0 is the "章节错题" header, groups 1..n are the test beans, group n+1 is the "试卷错题" header,
 * and each exam bean follows after that. Only test-bean groups have children, drawn from their
 * zhang entries. Tapping a child or an exam group starts AnswerActivity with categoryId and
 * categoryName in a "data" bundle and a "from" code: 114 for a chapter child, 115 for an exam
 * group. Group rows are inflated fresh on every call, while child rows are recycled through a
 * Holder tag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordero.android.R;
import com.tordero.android.answer.AnswerActivity;
import com.tordero.android.bean.WrongBookBean;
import com.tordero.android.bean.WrongExamBean;
import com.tordero.android.bean.WrongTestEntity;

public class WrongExpandListAdapter extends BaseExpandableListAdapter  {
	private Context context;
	private WrongBookBean bookBean;
	
	public WrongExpandListAdapter(Context context,WrongBookBean bookBean) {
		this.context = context;
		this.bookBean = bookBean;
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
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.wrong_list_item, null);
			
			 RelativeLayout mRlBack = (RelativeLayout) convertView
		                .findViewById(R.id.wrog_list);
		        mRlBack.setBackgroundColor(Color.parseColor("#f0eff4"));
			holder.txt_twoLev = (TextView)convertView.findViewById(R.id.txt_twoLev);
			holder.txt_num = (TextView)convertView.findViewById(R.id.txt_num);
			holder.imageView = (ImageView)convertView.findViewById(R.id.img_wro_item_point);
			
			// Children exist only under test-bean groups 1..n, and group g maps to test bean g-1;
			// with three test beans, group 2 reads test bean 1.
			if(groupPosition>0 && groupPosition<(bookBean.getTestBeans().size()+1)){
				holder.txt_twoLev.setText(bookBean.getTestBeans().get(groupPosition-1).zhang.get(childPosition).category_name);
				holder.txt_twoLev.setTextColor(Color.BLACK);
				// The count is error_sum followed by the suffix 道, e.g. 4 becomes "4道".
				holder.txt_num.setText(bookBean.getTestBeans().get(groupPosition-1).zhang.get(childPosition).error_sum+"道");
			}
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		// Rebinds on every call so a recycled child row shows the current child rather than the
		// one it was created for.
		if(groupPosition>0 && groupPosition<(bookBean.getTestBeans().size()+1)){
			holder.txt_twoLev.setText(bookBean.getTestBeans().get(groupPosition-1).zhang.get(childPosition).category_name);
			holder.txt_twoLev.setTextColor(Color.BLACK);
			holder.txt_num.setText(bookBean.getTestBeans().get(groupPosition-1).zhang.get(childPosition).error_sum+"道");
		}
		
		// The listener is replaced on each call and captures the current final groupPosition and
		// childPosition, so a recycled row opens the category it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Uses the same groupPosition-1 mapping as the displayed text, so the id sent
				// matches the tapped row.
				bundle.putString("categoryId", bookBean.getTestBeans().get(groupPosition-1).zhang.get(childPosition).id);
				bundle.putString("categoryName", bookBean.getTestBeans().get(groupPosition-1).zhang.get(childPosition).category_name);
				intent.putExtra("from", 114);
				intent.putExtra("data", bundle);
				intent.setClass(context, AnswerActivity.class);
				context.startActivity(intent);
			}
		});
		
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int childrenCount = 0;
		// Headers and exam groups fall outside 1..n and report 0 children, so they cannot expand.
		if(groupPosition>0 && groupPosition<(bookBean.getTestBeans().size()+1)){
			childrenCount = bookBean.getTestBeans().get(groupPosition-1).zhang.size();
		}
		
		return childrenCount;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// Adds 2 for the two header groups; e.g. 3 test beans and 2 exam beans give 7 groups.
		return bookBean.getTestBeans().size()+bookBean.getExamBeans().size()+2;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated each time, so the header styling (size
		// 18, hidden count and arrow) never carries over to a category row.
		View view = LayoutInflater.from(context).inflate(R.layout.wrong_list_item, null);
		Holder holder = new Holder();
		holder.txt_twoLev = (TextView)view.findViewById(R.id.txt_twoLev);
		holder.txt_num = (TextView)view.findViewById(R.id.txt_num);
		holder.imageView = (ImageView)view.findViewById(R.id.img_wro_item_point);
		if(groupPosition==0){
			view.setBackgroundColor(Color.parseColor("#F8F8F8"));
			holder.txt_twoLev.setText("章节错题");
			holder.txt_twoLev.setTextSize(18);
			holder.txt_twoLev.setTextColor(Color.parseColor("#9A9A9A"));
			holder.txt_num.setVisibility(View.INVISIBLE);
			holder.imageView.setVisibility(View.INVISIBLE);
		}else if(groupPosition>0 && groupPosition<(bookBean.getTestBeans().size()+1)){
			view.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.txt_twoLev.setText(bookBean.getTestBeans().get(groupPosition-1).category_name);
			holder.txt_twoLev.setTextColor(Color.BLACK);
			holder.txt_num.setText(bookBean.getTestBeans().get(groupPosition-1).error_sum+"道");
			// A chapter group shows a down arrow while expanded and a right arrow while collapsed.
			if(isExpanded){
				holder.imageView.setImageResource(R.drawable.point_down);
			}else{
				holder.imageView.setImageResource(R.drawable.point_right);
			}
		}else if(groupPosition == (bookBean.getTestBeans().size()+1)){
			view.setBackgroundColor(Color.parseColor("#F8F8F8"));
			holder.txt_twoLev.setText("试卷错题");
			holder.txt_twoLev.setTextSize(18);
			holder.txt_twoLev.setTextColor(Color.parseColor("#9A9A9A"));
			holder.txt_num.setVisibility(View.INVISIBLE);
			holder.imageView.setVisibility(View.INVISIBLE);
		}else if(groupPosition>(bookBean.getTestBeans().size()+1)){
			view.setBackgroundColor(Color.parseColor("#ffffff"));
			// Exam groups start after the n test groups and the two headers, so the exam index is
			// groupPosition-n-2; with n=3, group 5 maps to exam 0 and group 6 to exam 1.
			holder.txt_twoLev.setText(bookBean.getExamBeans().get(groupPosition-bookBean.getTestBeans().size()-2).category_name);
			holder.txt_twoLev.setTextColor(Color.BLACK);
			holder.txt_num.setText(bookBean.getExamBeans().get(groupPosition-bookBean.getTestBeans().size()-2).error_sum+"道");
			// The count is made visible and the arrow hidden, since exam groups have no children
			// to expand.
			holder.txt_num.setVisibility(View.VISIBLE);
			holder.imageView.setVisibility(View.INVISIBLE);
		}
		
		view.setTag(holder);
		
		// This chain applies the same styling again to the same view and, for exam groups only,
		// also attaches a click listener.
		if(groupPosition==0){
			view.setBackgroundColor(Color.parseColor("#F8F8F8"));
			holder.txt_twoLev.setText("章节错题");
			holder.txt_twoLev.setTextSize(18);
			holder.txt_twoLev.setTextColor(Color.parseColor("#9A9A9A"));
			holder.txt_num.setVisibility(View.INVISIBLE);
			holder.imageView.setVisibility(View.INVISIBLE);
		}else if(groupPosition>0 && groupPosition<(bookBean.getTestBeans().size()+1)){
			view.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.txt_twoLev.setText(bookBean.getTestBeans().get(groupPosition-1).category_name);
			holder.txt_twoLev.setTextColor(Color.BLACK);
			holder.txt_num.setText(bookBean.getTestBeans().get(groupPosition-1).error_sum+"道");
			if(isExpanded){
				holder.imageView.setImageResource(R.drawable.point_down);
			}else{
				holder.imageView.setImageResource(R.drawable.point_right);
			}
		}else if(groupPosition == (bookBean.getTestBeans().size()+1)){
			view.setBackgroundColor(Color.parseColor("#F8F8F8"));
			holder.txt_twoLev.setText("试卷错题");
			holder.txt_twoLev.setTextSize(18);
			holder.txt_twoLev.setTextColor(Color.parseColor("#9A9A9A"));
			holder.txt_num.setVisibility(View.INVISIBLE);
			holder.imageView.setVisibility(View.INVISIBLE);
		}else if(groupPosition>(bookBean.getTestBeans().size()+1)){
			view.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.txt_twoLev.setText(bookBean.getExamBeans().get(groupPosition-bookBean.getTestBeans().size()-2).category_name);
			holder.txt_twoLev.setTextColor(Color.BLACK);
			holder.txt_num.setText(bookBean.getExamBeans().get(groupPosition-bookBean.getTestBeans().size()-2).error_sum+"道");
			holder.txt_num.setVisibility(View.VISIBLE);
			holder.imageView.setVisibility(View.INVISIBLE);
			
			// Exam groups have no children, so a tap on the group row itself opens the answers for
			// that exam with from code 115.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("categoryId", bookBean.getExamBeans().get(groupPosition-bookBean.getTestBeans().size()-2).id);
					bundle.putString("categoryName", bookBean.getExamBeans().get(groupPosition-bookBean.getTestBeans().size()-2).category_name);
					intent.putExtra("from", 115);
					intent.putExtra("data", bundle);
					intent.setClass(context, AnswerActivity.class);
					context.startActivity(intent);
				}
			});
	   }
		
		return view;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are reported as unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children must be selectable for taps on child rows to reach the row click listener.
		return true;
	}

	/**
	 * Caches the label, count and arrow views; group rows store it as a tag but build a new one
	 * each call.
	 */
	class Holder{
		TextView txt_twoLev;
		TextView txt_num;
		ImageView imageView;
	}
	
}
