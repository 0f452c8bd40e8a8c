/*
 * Supplies the test's pages to the pager from views inflated in advance, one per topic.
 * instantiateItem fills a page with its question, a VoteSubmitListAdapter of its options, and
 * previous and next buttons. Choosing an option saves "page_letter," under the page index in the
 * "config" preferences. The next button moves on only when the current page has a saved answer.
 * The activity's commit handler reads the same keys. The list listener sets pageId and
 * defSelectId, and the previous-button listener reads pageId.
 */
package com.tordero.appraisal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordero.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

	@SuppressLint("UseSparseArrays")
	public class VoteSubmitAdapter extends PagerAdapter {
		VoteSubmitListAdapter listAdapter;
		VoteSubmitActivity mContext;
		List<View> viewItems;
		ArrayList<VoteSubmitItem> dataItems;
		VoteSubmitViewPager viewPager;
		/**
		 * Passed unchanged to every page's list adapter.
		 */
		int selectId = -1;
		View convertView;
		ViewHolder holder = null;
        List< HashMap<Integer, Integer> > tempLis =new ArrayList< HashMap<Integer, Integer> >();
		String defSelectId;
		/**
		 * Holds the page of the most recent option click. The previous button reads the saved
		 * answer under this key, not under the target page's key.
		 */
		int pageId;
		public VoteSubmitAdapter(VoteSubmitActivity context, List<View> viewItems, ArrayList<VoteSubmitItem> dataItems,VoteSubmitViewPager viewPager) {
			this.mContext = context;
			this.viewItems = viewItems;
			this.dataItems = dataItems;
			this.viewPager = viewPager;
			
			SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
					Editor editors = preferences.edit();
		    	// Removing the page keys drops answers saved earlier, so the commit handler only
		    	// sends this session's choices; the file's other keys stay.
		    	for (int i = 0; i < dataItems.size(); i++) {
		    		editors.remove(i + "");
		    	}
		    	editors.commit();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view stays in viewItems, so the same instance is added again when the page
			// returns.
			container.removeView(viewItems.get(position));
		}


		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// The holder and convertView fields are overwritten on each call, so they refer only
			// to the page built last.
			holder = new ViewHolder();
			Log.i("tester", "index是："+position);
			convertView = viewItems.get(position);
			System.out.println("页面角标"+position);
				holder.question = (TextView) convertView.findViewById(R.id.vote_submit_question);
				holder.listView = (ListView) convertView.findViewById(R.id.vote_submit_listview);
				holder.previousBtn = (LinearLayout) convertView.findViewById(R.id.vote_submit_linear_previous);
				holder.nextBtn = (LinearLayout) convertView.findViewById(R.id.vote_submit_linear_next);
				holder.nextText = (TextView) convertView.findViewById(R.id.vote_submit_next_text);
				holder.nextImage = (ImageView) convertView.findViewById(R.id.vote_submit_next_image);
				// Each page gets its own list adapter, shared with that page's listeners, so
				// highlight changes stay on that page.
				listAdapter = new VoteSubmitListAdapter(mContext, dataItems.get(position).voteAnswers,selectId);
				holder.question.setText(dataItems.get(position).voteQuestion);
				holder.listView.setAdapter(listAdapter);
				holder.listView.setOnItemClickListener(new ListViewOnClickListener(listAdapter));
				
				// The first page has no previous button. On the last page the next text and image
				// are hidden and the next button gets no listener.
				if (position == 0) {
					holder.previousBtn.setVisibility(View.GONE);
				} else {
					holder.previousBtn.setVisibility(View.VISIBLE);
					holder.previousBtn.setOnClickListener(new LinearOnClickListener(position - 1,listAdapter));
				}
				if (position == viewItems.size() - 1) {
					holder.nextText.setVisibility(View.GONE);
					holder.nextImage.setVisibility(View.GONE);
				} else {
					holder.nextBtn.setOnClickListener(new LinearOnClickListener(position + 1,listAdapter));
				}
			// The page view itself is returned as the key object, which is why isViewFromObject
			// compares identity.
			container.addView(viewItems.get(position));
			return viewItems.get(position);
		}
		
		class ViewHolder {
			TextView question;
			ListView listView;
			TextView answer;
			LinearLayout previousBtn;
			LinearLayout nextBtn;
			TextView nextText;
			ImageView nextImage;
		}

		@Override
		public int getCount() {
			// A null page list counts as zero pages.
			return viewItems == null ? 0 : viewItems.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		class LinearOnClickListener implements View.OnClickListener {
			private int mPosition;
			private VoteSubmitListAdapter inListAdapter;

			public LinearOnClickListener(int position,VoteSubmitListAdapter inListAdapter) {
				this.mPosition = position;
				this.inListAdapter = inListAdapter;
			}

			public void onClick(View v) {
			//判断当前页面是点击上一条目还是下一条目的标志
		     SharedPreferences preferences = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
	    	 
			// A target below the visible page counts as a move back.
			if(mPosition < viewPager.getCurrentItem()){
				
			  viewPager.getCurrentItem();
				// The text after the underscore is compared with A to D to pick highlight index 0
				// to 3. Any other value leaves the highlight unchanged.
				String answer = preferences.getString(pageId+"", null);
				String str [] =answer.split("_");
				Log.i("tester", "-------------"+str[1]);
				if("A".equals(str[1])){
					inListAdapter.updateIndex(0);
				}else if("B".equals(str[1])){
					inListAdapter.updateIndex(1);
				}else if("C".equals(str[1])){
					inListAdapter.updateIndex(2);
				}else if("D".equals(str[1])){
					inListAdapter.updateIndex(3);
				}
				
				mContext.setCurrentView(mPosition);
			}else{
				
				// Moving forward requires an answer saved under the current page's key. On page 2,
				// for example, key "2" must exist, or a toast asks for a choice and the page
				// stays.
				int cur =   viewPager.getCurrentItem();
				SharedPreferences p =mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
			    String answer = p.getString(cur+"", null);
			    if(answer==null){
			    	Toast.makeText(mContext, "请选择答案", Toast.LENGTH_LONG).show();
			    }else{
				mContext.setCurrentView(mPosition);
			 }
		    	}
			}}

		class ListViewOnClickListener implements AdapterView.OnItemClickListener {
			private VoteSubmitListAdapter mListAdapter;

			public ListViewOnClickListener(VoteSubmitListAdapter listAdapter) {
				this.mListAdapter = listAdapter;
			}

			public void onItemClick(AdapterView<?> parent, View view,
					final int index, long id) {
				// The key is the page the pager shows, not the position this page was built for.
				// Clicking "B.Sometimes" on page 2 stores "2_B," under key "2". The trailing comma
				// separates entries when the activity joins them.
				mListAdapter.updateIndex(index);
				pageId=viewPager.getCurrentItem();
				String []str=dataItems.get(pageId).voteAnswers.get(index).split("\\.");
				defSelectId=pageId+"_"+str[0];
				SharedPreferences preferences = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
				//存储当前的标志位
				
				
				Editor edit = preferences.edit();
				edit.putString(pageId+"", defSelectId+",");
				Log.i("tester", "put答案:"+pageId+"------dd:"+defSelectId);
			
				
					Log.i("tester", "当前的index是:"+pageId+"------dd:"+defSelectId);
		        // commit writes synchronously, so the next button's check sees the answer right
		        // away.
		        edit.commit();
				
			}
		}	
	}
