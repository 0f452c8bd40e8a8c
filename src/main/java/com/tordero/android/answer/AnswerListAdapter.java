/*
 * Builds the rows of one question page: row 0 is a header with the title and "current+1/total",
 * row 1 is the question as text or image, then one row per option, and, when no answer card is
 * shown, a final analysis row. The chosen answers live in a map taken from
 * AnswerActivity.answerlists for this question index, so edits here change that shared map. In
 * answer-card mode, tapping an option row calls setSeletedPosition, which edits the map and sets
 * isDataChang, and notifyDataSetChanged then redraws every row from the map. getCount must run
 * before getView, because it adds the true/false options and stores the count that marks the
 * analysis row.
 */
package com.tordero.android.answer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordero.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AnswerListAdapter extends BaseAdapter {

	private Context context;
	private AnswerBean.AnswerData data;
	/**
	 * from is a mode code that the code compares with -1, -3, 110, 114 and 115; count holds the
	 * last getCount result; current is the zero-based question index.
	 */
	private int from = -1, count, total, current;

	private String title;

	private DisplayImageOptions options;
	/**
	 * Holds this question's chosen answers, keyed by Integer. Values are option names, or "1" for
	 * true and "2" for false.
	 */
	private Map<Integer, String> selectedIDs;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener;
	private boolean jxIsOpen;
	/**
	 * Read once in the constructor; it decides the row count, whether option rows can be tapped
	 * and whether an analysis row follows.
	 */
	private boolean hasAnswerCard;//题目总列表显示标识

	@SuppressLint("UseValueOf")
	public AnswerListAdapter(Context context, int current,
							 AnswerBean.AnswerData answerData, int total, String title, int from) {
		this.context = context;
		this.current = current;
		data = answerData;
		this.total = total;
		this.title = title;
		this.from = from;
		// The context must be an AnswerActivity, or this cast throws ClassCastException.
		hasAnswerCard=(((AnswerActivity) context).isHasAnswerCard());

		// The stub, empty-URI and failure images all use one drawable. Images are cached in memory
		// and on disc and decoded as RGB_565, which takes two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.imageload_fail)
				.showImageForEmptyUri(R.drawable.imageload_fail)
				.showImageOnFail(R.drawable.imageload_fail).cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// Built with -1, so option and analysis images loaded through it are never stored in
		// questionBitmaps.
		animateFirstListener = new AnimateFirstDisplayListener(-1);
		// This is the map object held by AnswerActivity.answerlists, so a selection made here
		// shows up there too.
		selectedIDs = AnswerActivity.answerlists.get(current);
		//不显示答题卡的时候，直接获取用户答案
		if(!hasAnswerCard){
			// With no answer card, the map is filled at once from the stored answer.
			// Multiple-choice answers longer than one character are split on "-", so "A-C" gives
			// "A" and "C".
			if (data.title_type == 2 && data.user_answer.length() > 1) {
				String[] user_array = data.user_answer.split("-");
				for (String s : user_array) {
					selectedIDs.put(new Integer(data.ID), s);
				}
			} else {
				selectedIDs.put(new Integer(data.ID), data.user_answer);
			}
		}
	}

	@Override
	public int getCount() {
		int cou;
		if (data.option == null) {
			cou = 0;
		} else {
			cou = data.option.size();
		}
		// A true/false question that arrives without options gets two made-up options, "正确" (true)
		// and "错误" (false), with empty names. The empty name is what later turns a tap or a check
		// into "1" or "2".
		if (data.option == null && data.title_type == 3) {
			data.option = new ArrayList<AnswerBean.OptionItem>();
			AnswerBean.OptionItem option1 = new AnswerBean.OptionItem();
			option1.optionContent = "正确";
			option1.optionName = "";
			AnswerBean.OptionItem option2 = new AnswerBean.OptionItem();
			option2.optionContent = "错误";
			option2.optionName = "";
			data.option.add(option1);
			data.option.add(option2);
			cou = data.option.size();
		}
		// Type 4 has only the header and question rows. Other types add two rows to the option
		// count.
		if (data.title_type == 4) {
			cou = 2;
		} else {
			cou = cou + 2;
		}
		// Example: four options and no answer card give 4 + 2 + 1 = 7 rows, with the analysis at
		// position 6.
		if(!hasAnswerCard)//如果隐藏答案卡，末尾增加解析行
			cou++;
		// getView compares positions with this stored value to find the analysis row, so it
		// depends on getCount having run first.
		count = cou;
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Rows are built straight from data, so the position itself serves as the item and its id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a fresh layout.
		View view = null;
		// For type 4 the map is reset on every call to a single "4" entry under the question ID.
		if (data.title_type == 4) {
			selectedIDs.clear();
			selectedIDs.put(new Integer(data.ID), "4");
		}

		if (position == 0) {  //添加标题
			view = View.inflate(context, R.layout.item_answer_title, null);
			if (from == 110) {
				LinearLayout linearLayout = (LinearLayout) view
						.findViewById(R.id.item_answer_title_rl);
				linearLayout.setBackgroundResource(R.drawable.ctjx_back);
			}
			TextView textView = (TextView) view
					.findViewById(R.id.act_ans_tv_title);
			TextView textView1 = (TextView) view
					.findViewById(R.id.act_ans_current);
			TextView textView2 = (TextView) view
					.findViewById(R.id.act_ans_total);
			textView.setText(title);
			// current is zero-based, so question 0 shows "1", followed by "/" and total.
			textView1.setText(new StringBuilder().append(current + 1)
					.toString());
			textView2.setText("/" + total);
		} else if (position == 1) { // 添加题目
			view = questionSetData();
		} else if (!hasAnswerCard && position == count - 1) {// 以上排除第一个和第二个
			// 添加题目解析
			view = View
					.inflate(context, R.layout.item_answer_jx_top_tv, null);
			jxSetData(view, position);
		} else {  // 添加题目选项
			view = View.inflate(context, R.layout.item_answer_result, null);
			optionSetData(view, position);
		}
		//若显示答案卡，列表可点击题目选项
		if(hasAnswerCard){
			// Only option rows react to taps. The analysis row exists only without an answer card,
			// so in this branch every row from position 2 on maps to data.option[position - 2].
			if (position > 1) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					@SuppressLint("UseValueOf")
					public void onClick(View v) {
						// A named option stores its name. An unnamed one, such as a made-up
						// true/false option, stores "1" when its content is "正确" and "2"
						// otherwise.
						String index = data.option.get(position - 2).optionName;
						boolean flag = StringUtils
								.isEmpty(data.option.get(position - 2).optionName);
						if (flag) {
							if ("正确"
									.equals(AnswerListAdapter.this.data.option
											.get(position - 2).optionContent)) {
								index = "1";
							} else {
								index = "2";
							}
						}
						setSeletedPosition(new Integer(
								AnswerListAdapter.this.data.ID), index);
						// Redraws every row so that the highlights follow the updated map.
						notifyDataSetChanged();
					}
				});
			}
		}
		return view;
	}

	/**
	 * 设置题目数据
	 */
	private View questionSetData() {

		View view = null;
		// title_desc_type 1 puts title_desc in as text, and 2 treats it as an image path; only
		// these two inflate a layout.
		switch (data.title_desc_type) {  //设置题目
			case 1:   // 文字
				view = View
						.inflate(context, R.layout.item_answer_question_txt,
								null);
				TextView textView = (TextView) view
						.findViewById(R.id.item_ans_question_tv);
				textView.setText(data.title_desc);
				break;
			case 2: // 图片
				view = View.inflate(context,
						R.layout.item_answer_question_pic, null);
				final ImageView imageView = (ImageView) view
						.findViewById(R.id.item_ans_question_pic);
				// title_desc is appended to a fixed image host prefix.
				String imageUrl = "http://images.example" + data.title_desc;
				// A listener tied to this question ID stores the loaded bitmap in
				// AnswerPagerAdapter.questionBitmaps under that ID. The tap handler below passes
				// only the ID, under the key "bitmap", and not the image.
				ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener(
						data.ID);
				imageLoader.displayImage(imageUrl, imageView, options,
						animateFirstListener);

				imageView.setOnClickListener(new View.OnClickListener() {
					// 跳转至DragImageActivity
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								DragImageActivity.class);
						intent.putExtra("bitmap", data.ID);
						((AnswerActivity) context).startActivity(intent);
					}
				});

				break;
			default:
				break;
		}
		return view;
	}

	/**
	 * 设置选项数据
	 */
	private void optionSetData(View view, int position) {
		TextView textViewName = (TextView) view
				.findViewById(R.id.item_ans_result_pic);
		LinearLayout optionLayout = (LinearLayout) view
				.findViewById(R.id.item_answer_result_ll);
		int resNameId = 0;
		// Chooses the option's marker icon by question type. Types without a case leave resNameId
		// at 0.
		switch (data.title_type) {
			case 1: // 单选
				textViewName.setText(data.option.get(position - 2).optionName);

				// An option counts as chosen when any value in the map equals its name.
				if (selectedIDs.containsValue(data.option
						.get(position - 2).optionName)) {
					resNameId = R.drawable.radio_back_checked;
				} else {
					resNameId = R.drawable.radio_back;
				}
				if(from==-3){
					if (isConstainsValue(selectedIDs, data.option
							.get(position - 2).optionName)) {
						resNameId = R.drawable.radio_back_checked;
					} else {
						resNameId = R.drawable.radio_back;
					}
				}
				break;
			case 2: // 多选
				textViewName.setText(data.option.get(position - 2).optionName);
				if (selectedIDs.containsValue(data.option
						.get(position - 2).optionName)) {
					resNameId = R.drawable.check_back_selected;
				} else {
					resNameId = R.drawable.check_back;
				}
				if(!hasAnswerCard||(hasAnswerCard&&from==-3)){
					if (isConstainsValue(selectedIDs, data.option
							.get(position - 2).optionName)) {
						resNameId = R.drawable.check_back_selected;
					} else {
						resNameId = R.drawable.check_back;
					}
				}

				break;
			case 3: // 判断
				// True/false rows are told apart by their content. "1" in the map marks true and
				// "2" marks false, and a chosen row also gets the selected background.
				if ("正确".equals(data.option.get(position - 2).optionContent)) {
					if (selectedIDs.containsValue("1")) {
						resNameId = R.drawable.right_back_selected;
					} else {
						resNameId = R.drawable.right_back;
					}
					if (selectedIDs.containsValue("1")) {
						optionLayout
								.setBackgroundResource(R.drawable.item_ans_selected_back);
					}
					if(!hasAnswerCard||(hasAnswerCard&&from==-3)){
						boolean result = isConstainsValue(selectedIDs, "1");
						if (result) {
							resNameId = R.drawable.right_back_selected;
						} else {
							resNameId = R.drawable.right_back;
						}
						if (result) {
							optionLayout
									.setBackgroundResource(R.drawable.item_ans_selected_back);
						}
					}
				} else {
					if (selectedIDs.containsValue("2")) {
						resNameId = R.drawable.wrong_back_selected;
					} else {
						resNameId = R.drawable.wrong_back;
					}
					if (selectedIDs.containsValue("2")) {
						optionLayout
								.setBackgroundResource(R.drawable.item_ans_selected_back);
					}
					if(!hasAnswerCard||(hasAnswerCard&&from==-3)){
						boolean result = isConstainsValue(selectedIDs, "2");
						if (result) {
							resNameId = R.drawable.wrong_back_selected;
						} else {
							resNameId = R.drawable.wrong_back;
						}
						if (result) {
							optionLayout
									.setBackgroundResource(R.drawable.item_ans_selected_back);
						}
						if (result) {
							optionLayout
									.setBackgroundResource(R.drawable.item_ans_selected_back);
						}
					}
				}

				break;
		}
		// Any row whose name appears in the map gets white text and the selected background.
		if (isConstainsValue(selectedIDs, data.option
				.get(position - 2).optionName)) {
			textViewName.setTextColor(Color.WHITE);
			optionLayout
					.setBackgroundResource(R.drawable.item_ans_selected_back);
		}

		if(!hasAnswerCard){
			if (isConstainsValue(selectedIDs, data.option
					.get(position - 2).optionName)) {
				textViewName.setTextColor(Color.WHITE);
				optionLayout
						.setBackgroundResource(R.drawable.item_ans_selected_back);
			}
		}
		// With resNameId still 0, setBackgroundResource removes the marker's background.
		textViewName.setBackgroundResource(resNameId);

		// option_type 0 or 1 shows the content as text. Type 2 loads it as an image path on the
		// same host prefix.
		switch (data.option_type) {  //选项内容由图片或者文字组成
			case 0:
			case 1:
				TextView textViewCon = (TextView) view
						.findViewById(R.id.item_ans_result_tv);
				textViewCon.setVisibility(View.VISIBLE);
				textViewCon.setText(data.option.get(position - 2).optionContent);
				break;
			case 2:
				ImageView imageViewCon = (ImageView) view
						.findViewById(R.id.item_ans_result_iv);
				imageViewCon.setVisibility(View.VISIBLE);
				String imageCon = "http://images.example"
						+ data.option.get(position - 2).optionContent;
				imageLoader.displayImage(imageCon, imageViewCon, options,
						animateFirstListener);
				break;
		}
	}

	/**
	 * 判断map中是否含有此值，即此option是否被选中
	 */
	private boolean isConstainsValue(Map<Integer, String> map, String value) {
		// A linear scan over the values. Every value must be non-null, since equals is called on
		// each one.
		for (Map.Entry<Integer, String> element : map.entrySet()) {
			if (element.getValue().equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 显示题目解析
	 */
	public void jxSetData(View view, int position) {
		TextView mTvJxTop = (TextView) view
				.findViewById(R.id.item_ans_jx_top_tv);
		String result = "";
		TextView mTvJxRight = (TextView) view
				.findViewById(R.id.item_ans_jx_right);
		RelativeLayout mRlRight = (RelativeLayout) view
				.findViewById(R.id.item_answer_jx_rl_right);

		// right == 1 means the stored answer was correct.
		if (data.right == 1) {
			result = "回答正确\n ";
		} else {
			result = "回答错误\n ";
		}

		// With from == -1 the correct/wrong verdict is left out.
		if (from == -1) {  //不显示正误
			result = "";
		}

		String rightAns = data.right_answer;
		// A numeric answer becomes a label: 1 gives "正确" and any other number gives "错误". A
		// non-numeric one such as "B" stays as it is, and the exception is only printed.
		try {
			if (Integer.parseInt(data.right_answer) == 1) {
				rightAns = "正确\n ";
			} else {
				rightAns = "错误\n ";
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		mTvJxRight.setText(rightAns);

		String userAns = data.user_answer;
		try {
			if (Integer.parseInt(data.user_answer) == 1) {
				userAns = "正确\n ";
			} else {
				userAns = "错误\n ";
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// Example: user answer 1, right answer, do_time 3 and error_time 1 give
		// "你的答案是：正确…回答正确…作答本题3次，回答错误1次".
		result = "你的答案是：" + userAns + " \n " + result + "统计： \n 个人数据：作答本题"
				+ data.do_time + "次，回答错误" + data.error_time + "次\n";

		if (data.analysis_type == 1) {  //若解析为文字
			// Type 4 hides the right-answer area and swaps the answer and statistics text for the
			// analysis alone.
			if (data.title_type == 4) {
				mRlRight.setVisibility(View.GONE);
				result = "" + "解析：\n " + data.analysis + "\n " + "考点："
						+ data.knowledge;
			} else {
				result = result + "解析：\n " + data.analysis + "\n " + "考点：\n"
						+ data.knowledge;
			}
		} else {  // 若解析为图片
			// Here analysis holds an image path, and the knowledge point moves to the bottom text
			// view under the image.
			if (data.title_type == 4) {
				mRlRight.setVisibility(View.GONE);
				result = "";
			}
			result = result + "解析：\n ";
			ImageView mIvJxPic = (ImageView) view
					.findViewById(R.id.item_ans_jx_pic);
			mIvJxPic.setVisibility(View.VISIBLE);
			String url = "http://images.example" + data.analysis;
			imageLoader.displayImage(url, mIvJxPic, options,
					animateFirstListener);
			TextView mTvjxBottom = (TextView) view
					.findViewById(R.id.item_ans_jx_bottom_tv);
			mTvjxBottom.setVisibility(View.VISIBLE);
			mTvjxBottom.setText("考点：\n" + data.knowledge);
		}
		mTvJxTop.setText(result);

		// For from 114 or 115 the analysis starts collapsed behind a toggle. jxIsOpen is one
		// adapter field, shared by every analysis row built.
		if (from == 115 || from == 114) {  //解析默认收起，点击展开
			jxIsOpen = false;
			final TextView mTvOpen = (TextView) view
					.findViewById(R.id.item_answer_jx_open);
			final LinearLayout mLLjx = (LinearLayout) view
					.findViewById(R.id.item_answer_jx_ll);
			mLLjx.setVisibility(View.GONE);
			mTvOpen.setVisibility(View.VISIBLE);

			mTvOpen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (jxIsOpen) {
						// Closing sets INVISIBLE, which keeps the block's space, while the first
						// render used GONE.
						mLLjx.setVisibility(View.INVISIBLE);
						mTvOpen.setText("展开解析： ");
						jxIsOpen = false;
					} else {
						mLLjx.setVisibility(View.VISIBLE);
						mTvOpen.setText("收起解析： ");
						jxIsOpen = true;
					}

					int img = jxIsOpen ? R.drawable.jt_open : R.drawable.jt_close;

					Drawable drawable = context.getResources().getDrawable(img);

					// setCompoundDrawables draws by the drawable's bounds, so the bounds must be
					// set first or the arrow takes no space.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());

					mTvOpen.setCompoundDrawables(null, null, drawable, null);

				}
			});

		}

	}

	/**
	 * 切换选项的选中状态，并设置选中列表
	 */
	@SuppressLint("UseValueOf")
	public void setSeletedPosition(Integer iD, String optionName) {
		// Tapping an answer that is already chosen removes the first key that holds it, which
		// toggles it off.
		if (selectedIDs.containsValue(optionName)) {
			Integer key = null;
			for (Map.Entry<Integer, String> element : selectedIDs.entrySet()) {
				if (element.getValue().equals(optionName)) {
					key = element.getKey();
					break;
				}
			}
			selectedIDs.remove(key);
		} else {
			// Single-choice and true/false first clear the map. Both puts use the same key, so the
			// second replaces the first: tapping true gives {ID: "0"} and then {ID: "1"}.
			// Multiple-choice adds without clearing.
			if (data.title_type != 2) {
				selectedIDs.clear();
				String s = "";
				if (data.title_type == 3) {
					s = "0";
				}
				selectedIDs.put(new Integer(iD), s);
			}
			selectedIDs.put(iD, optionName);
		}
		// Set on every call and cleared only through setDataChang.
		isDataChang = true;  //标记答案已变更
	}

	/**
	 * Fades in each image URI the first time this listener instance sees it. The question listener
	 * is made anew in each questionSetData call, so its list always starts empty.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		int questionId = -1;

		public AnimateFirstDisplayListener(int questionId) {
			this.questionId = questionId;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
									  Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}

				// Only a listener given a real question ID caches its bitmap, and only the first
				// bitmap for that ID is kept.
				if (questionId != -1
						&& AnswerPagerAdapter.questionBitmaps.get(questionId) == null) {
					AnswerPagerAdapter.questionBitmaps.put(questionId,
							loadedImage);
				}
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
			// Failures take no action here. The failure drawable set in options is what the user
			// sees.
			switch (failReason.getType()) {
				default:
					break;
			}
		}
	}

	/**
	 * Reports whether any selection changed since the flag was last cleared.
	 */
	public boolean isDataChang() {
		return isDataChang;
	}

	public void setDataChang(boolean isDataChang) {
		this.isDataChang = isDataChang;
	}

	private boolean isDataChang = false;
}
