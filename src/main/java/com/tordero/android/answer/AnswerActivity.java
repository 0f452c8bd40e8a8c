/*
 * Runs one question session: it picks a request from the int "from" extra, loads the questions in
 * the background, and pages through them in a ViewPager whose last page is an answer card. Modes
 * -2, -4 and -3 add a countdown timer and, on leaving, upload progress while logged in. Modes 110,
 * 111, 114 and 115 only show analyses, with no card. onCreate must reach initData before any page
 * or timer callback runs, because those callbacks use the adapter, data and timer fields it sets.
 * With no network, only the title bar is wired, and nothing is loaded.
 */
package com.tordero.android.answer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordero.android.R;
import com.tordero.android.constant.ConstantValue;
import com.tordero.android.login.LoginActivity;
import com.tordero.android.share.ShareListPopup;
import com.tordero.android.share.ShareUtil;
import com.tordero.android.utils.GsonUtils;
import com.tordero.android.utils.HttpClientUtil;
import com.tordero.android.utils.StreamUtils;
import com.tordero.android.utils.UIUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 答题页面
 */
public class AnswerActivity extends Activity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	protected String TAG = AnswerActivity.class.getSimpleName();
	private AnswerPagerAdapter answerPagerAdapter;
	private ImageView mBtnBack;
	private ImageView mBtnClose;
	/**
	 * Shared answer store, recreated on each onCreate so answers from an earlier session do not
	 * carry over; MyAsyncTask serializes it with StreamUtils.getResult.
	 */
	public static SparseArray<Map<Integer, String>> answerlists;
	private ImageView mIvCard;
	private ImageView mIvShare;
	private ViewPager mViewPager;
	protected List<AnswerBean.AnswerData> data;
	private TextView mTvZGDesc;
	/**
	 * Holds a different id per mode: the fourth-level category for exams, the fifth-level one for
	 * chapters, the user-category id when continuing, and the category id for the error book.
	 */
	private String levelid;
	private String title;
	private String thirdCategoryId;
	private Map<String, String> param;
	private int userCategoryId;
	private String titleIds;
	private Intent intent;
	private int from;
	private boolean isLogin;
	private SharedPreferences sp;
	private TextView mTvTitle_desc;
	/**
	 * Page shown before jumping to the answer card; the close button returns here.
	 */
	private int lastItem;
	private String user_answer;

	// 计时器
	private int second = 0;
	/**
	 * Countdown shown as min : second; second stays in 0..59 and borrows from min in update.
	 */
	private int min = 0;
	private TextView mTvTimer;
	private boolean hasAnswerCard = false;
	private Handler handler = new Handler();
	private String strSecond;
	private String strMin;
	/**
	 * totalTime is the limit in seconds; remainTime counts down once per tick and is sent when
	 * progress is saved.
	 */
	private int totalTime;
	private int remainTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer);
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		// 存放答案的集合
		answerlists = new SparseArray<Map<Integer, String>>();
		ShareUtil.initShare(getApplicationContext(), this);
		intent = getIntent();
		from = intent.getIntExtra("from", -1);
		// Offline, initView and initData are skipped, so mViewPager and answerPagerAdapter stay
		// null and only the back button works.
		if (HttpClientUtil.getNetState(this) == ConstantValue.NET_CNNT_OK) {
			// 初始化View
			initView();
			// 初始化数据
			initData();
		} else {
			titleFindView();
			initTitle();
			mBtnBack.setOnClickListener(this);
			Toast.makeText(getApplicationContext(), "网络连接错误，请检查网络！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 初始化View的方法
	 */
	protected void initView() {
		// 标题按钮
		titleFindView();
		mTvZGDesc = (TextView) findViewById(R.id.activity_answer_zg);
		initTitle();
		mViewPager = (ViewPager) findViewById(R.id.act_ans_vp);
		mViewPager.setOnPageChangeListener(this);
		mBtnBack.setOnClickListener(this);
		mIvCard.setOnClickListener(this);
		mIvShare.setOnClickListener(this);
		mBtnClose.setOnClickListener(this);
	}

	private void titleFindView() {
		mBtnBack = (ImageView) findViewById(R.id.btn_back);
		mBtnClose = (ImageView) findViewById(R.id.btn_close);
		mTvTitle_desc = (TextView) findViewById(R.id.txt_title_desc);
		mIvCard = (ImageView) findViewById(R.id.title_image_card);
		mIvShare = (ImageView) findViewById(R.id.title_image_share);
	}

	/**
	 * 设置标题
	 */
	private void initTitle() {
		// Unlisted modes are question modes, so the answer card and share icons are shown instead
		// of a caption.
		switch (from) {
		case 110:// 错题解析
			mTvTitle_desc.setText("错题解析");
			break;
		case 111: // ALL解析
			mTvTitle_desc.setText("全部解析");
			break;
		case 114:
		case 115:
			mTvTitle_desc.setText("错题本");
			break;
		default:
			mTvTitle_desc.setVisibility(View.GONE);
			mIvCard.setVisibility(View.VISIBLE);
			mIvShare.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 初始化数据的方法
	 */
	private void initData() {
		param = new HashMap<String, String>();
		// Each case fills the request parameters and sets hasAnswerCard; only -2, -4 and -3 start
		// the timer display.
		switch (from) {// 所有的网络请求
		case -4:
		case -2: {
			hasAnswerCard = true;
			Bundle bundle = intent.getBundleExtra("data");
			levelid = bundle.getString("levelid");
			title = bundle.getString("name");
			thirdCategoryId = bundle.getString("thirdCategoryId");
			totalTime = bundle.getInt("time_limit");
			remainTime = totalTime;
			// 初始化计时器
			initTimer();
			// 新的考试
			param.put("m", "ItfcTitle");
			param.put("a", "indexExam");
			param.put("thirdCategoryId", thirdCategoryId);
			param.put("fourthCategoryId", levelid);
			break;
		}

		case -1: { // 章节练习
			hasAnswerCard = true;
			Bundle bundle = intent.getBundleExtra("data");
			title = bundle.getString("name");
			levelid = bundle.getString("levelid");
			param.put("m", "ItfcTitle");
			param.put("a", "indexChapter");
			param.put("fifthCategoryId", levelid);
			break;
		}
		case -3: {// 继续答题
			hasAnswerCard = true;
			Bundle bundle = intent.getBundleExtra("data");
			levelid = bundle.getString("levelid");
			title = bundle.getString("name");
			thirdCategoryId = bundle.getString("thirdCategoryId");
			totalTime = bundle.getInt("time_limit");
			remainTime = totalTime;
			initTimer();
			param.put("m", "ItfcTitle");
			param.put("a", "continueDo");
			param.put("userCategoryId", levelid);
			break;
		}
		case 110: // 错误解析
			hasAnswerCard = false;
			userCategoryId = intent.getIntExtra("userCategoryId", 0);
			title = intent.getStringExtra("title");
			param.put("m", "ItfcUserCategory");
			param.put("a", "errorAnalysis");
			param.put("userCategoryId", userCategoryId + "");
			break;
		case 111: // 所有解析
			hasAnswerCard = false;
			userCategoryId = intent.getIntExtra("userCategoryId", 0);
			title = intent.getStringExtra("title");
			param.put("m", "ItfcUserCategory");
			param.put("a", "allAnalysis");
			param.put("userCategoryId", userCategoryId + "");
			break;
		case 114:// 错题本章节练习
		case 115:// 错题本考试
			hasAnswerCard = false;
			Bundle bundle = intent.getBundleExtra("data");
			levelid = bundle.getString("categoryId");
			title = bundle.getString("categoryName");
			param.put("m", "ItfcUserTitle");
			param.put("a", "errorAnalysis");
			param.put("categoryId", levelid);
			// Falls back to an empty string when no "Mobile" value is stored.
			param.put("mobile",
					getSharedPreferences("config", Context.MODE_PRIVATE)
							.getString("Mobile", ""));
			param.put("type",
					from == 114 ? "chapter" : "exam");
			break;
		}
		new AsyncTask<Void, Void, AnswerBean>() {

			protected void onPreExecute() {
				UIUtil.showProgressDialog(AnswerActivity.this, "题目加载中 …… ");
			};

			protected AnswerBean doInBackground(Void... params) {
				String result = HttpClientUtil.httpClientGet(
						"http://api.example/index.php", param);
				// Stays "" when the reply cannot be parsed or lacks "data", which leaves
				// answerBean null and triggers the no-questions dialog.
				Object object = "";
				try {
					object = new JSONObject(result).get("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AnswerBean answerBean = null;
				if (!"".equals(object)) {
					answerBean = GsonUtils.json2Bean(result, AnswerBean.class);
				}
				return answerBean;
			};

			protected void onPostExecute(AnswerBean result) {
				UIUtil.cancelProgressDialog();
				if (result != null) {
					if (result.error == 0) {// 成功找到试题
						// The countdown starts ticking only after questions arrive, so loading
						// time is not counted.
						if (from == -2
								|| from == -4
								|| from == -3) {
							handler.postDelayed(timeHandler, 1000);
						}
						data = result.data;
						// Type 4 on the first question shows the extra description view;
						// onPageSelected then keeps it in step for later pages.
						if (data.get(0).title_type == 4) {
							mTvZGDesc.setVisibility(View.VISIBLE);
						}
						if (from == -3) {
							user_answer = result.user_answer;
						}
						answerPagerAdapter = new AnswerPagerAdapter(
								getApplicationContext(), title, result.data,
								AnswerActivity.this);
						titleIds = result.titleIds;
						mViewPager.setAdapter(answerPagerAdapter);
					} else {
						UIUtil.showToast(getApplicationContext(), "获取题目错误！");
					}
				} else {
					// A null bean means no questions; the dialog cannot be cancelled, and
					// confirming closes the activity.
					new AlertDialog.Builder(AnswerActivity.this)
							.setCancelable(false)
							.setTitle(R.string.app_name)
							.setMessage("该类型下暂无题目！")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
										}
									}).show();
				}
			};
		}.execute((Void) null, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:// 后退
			onBackPressed();
			break;
		case R.id.btn_close: // 隐藏答题卡
			// Returns from the answer card to the page saved in lastItem.
			mViewPager.setCurrentItem(lastItem);
			break;
		case R.id.title_image_card:// 答题卡
			if (answerPagerAdapter == null) { // 题目未加载，无答题卡
				break;
			}
			// The answer card is the adapter's last page, at index getCount() - 1.
			lastItem = mViewPager.getCurrentItem();
			mViewPager.setCurrentItem(answerPagerAdapter.getCount() - 1);
			break;
		case R.id.title_image_share: // 分享
			showShareWindow();
			break;
		case R.id.title_timer: {
			// Pausing removes the pending tick; "continue" reposts it only if questions have
			// loaded.
			handler.removeCallbacks(timeHandler);
			new AlertDialog.Builder(this).setCancelable(false).setTitle("提示")
					.setMessage("暂停，休息一下！")
					.setPositiveButton("继续答题", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (answerPagerAdapter != null) { // 题目加载后计时器才已开始
								handler.postDelayed(timeHandler, 1000);
							}
							dialog.dismiss();
						}
					}).show();
		}
			break;
		}
	}

	/**
	 * 弹出分享的sharePopupWindow
	 */
	private void showShareWindow() {
		ShareListPopup shareBoard = new ShareListPopup(this);
		// 设置PopupWindow弹出的位置
		shareBoard
				.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	public String getLevelid() {
		return levelid;
	}

	public String getTitleIds() {
		return titleIds;
	}

	public ViewPager getmViewPager() {
		return mViewPager;
	}

	public SharedPreferences getSP() {
		return getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public int getFrom() {
		return from;
	}

	public boolean isHasAnswerCard() {
		return hasAnswerCard;
	}

	public String getUser_answer() {
		return user_answer;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Entering the page just before the card, count - 2, refreshes the adapter's grid once and
		// clears the change flag.
		if (arg0 == answerPagerAdapter.getCount() - 2
				&& answerPagerAdapter.getListAdapter().isDataChang()) {
			answerPagerAdapter.gridViewNotify();
			answerPagerAdapter.getListAdapter().setDataChang(false);
		}
		if (hasAnswerCard) {
			// On the card page, the back button is swapped for close and the title reads "答题卡"; on
			// other pages initTitle restores the normal bar.
			if (arg0 == answerPagerAdapter.getCount() - 1) { // 答题卡页面
				mBtnBack.setVisibility(View.GONE);
				mBtnClose.setVisibility(View.VISIBLE);
				mIvCard.setVisibility(View.GONE);
				mTvTitle_desc.setVisibility(View.VISIBLE);
				mTvTitle_desc.setText("答题卡");
				mTvZGDesc.setVisibility(View.GONE);
			} else {
				initTitle();
				mBtnClose.setVisibility(View.GONE);
				mBtnBack.setVisibility(View.VISIBLE);
			}
			// The card page index is past the end of data, so it is skipped here.
			if (arg0 < data.size()) {
				if (data.get(arg0).title_type == 4) {
					mTvZGDesc.setVisibility(View.VISIBLE);
				} else {
					mTvZGDesc.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 保存答题进度
	 */
	private class MyAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String path = "http://api.example/index.php";
			// Sends every recorded answer with finish "0", marking the paper as unfinished.
			String result = StreamUtils.getResult(answerlists);
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("m", "ItfcUserCategory");
			if (from == -2
					|| from == -4) {
				requestParams.put("a", "indexExam");
				requestParams.put("fourthCategoryId", levelid);
				requestParams.put("titleIds", titleIds);
				requestParams
						.put("mobile",
								getSharedPreferences("config",
										Context.MODE_PRIVATE).getString(
										"Mobile", ""));
			} else if (from == -3) {
				requestParams.put("a", "indexExam2");
				requestParams.put("userCategoryId", levelid);
			}
			requestParams.put("result", result);
			requestParams.put("finish", "0");
			requestParams.put("remainTime", remainTime + "");
			return HttpClientUtil.httpClientGet(path, requestParams);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				int success = new JSONObject(result).getJSONObject("data")
						.getInt("success");
				// Shows a toast only when data.success is 1; any other reply is silent, and a
				// malformed one is logged.
				if (success == 1) {
					Toast.makeText(getApplicationContext(), "保存成功！", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initTimer() {
		isTimerRunning = true;
		mTvTimer = (TextView) findViewById(R.id.title_timer);
		mTvTimer.setVisibility(View.VISIBLE);
		mTvTimer.setOnClickListener(this);
		// Example: 600 s gives 10 min and 0 s, so the display starts at 09 : 59; 90 s gives 01 :
		// 30.
		min = totalTime / 60;
		second = totalTime % 60;
		if (second == 0) {
			second = 59;
			min--;
		}
		strSecond = second < 10 ? "0" + second : second + "";
		strMin = (min < 10 ? "0" + min : min + "");
		mTvTimer.setText(strMin + " : " + strSecond);
	}

	private Runnable timeHandler = new Runnable() {
		@Override
		public void run() {
			// Ends once the display reaches 00 : 01 or lower; the dialog commits with
			// answerCommit(1), and no further tick is posted.
			if (min <= 0 && second <= 1) {
				mTvTimer.setText("00 : 00");
				new AlertDialog.Builder(AnswerActivity.this)
						.setCancelable(false).setTitle("提示")
						.setMessage("答题时间到，请交卷！")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								answerPagerAdapter.answerCommit(1);
							}
						}).show();
				handler.removeCallbacks(this);
			} else {
				update();
				handler.postDelayed(this, 1000);
			}
		}
	};
	private boolean isTimerRunning = false;

	private void update() {
		// Example: 01 : 00 becomes second -1, which borrows to give 00 : 59.
		remainTime--;
		second--;
		if (second <= -1) {
			second = 59;
			min--;
		}
		strSecond = second < 10 ? "0" + second : second + "";
		strMin = (min < 10 ? "0" + min : min + "");
		mTvTimer.setText(strMin + " : " + strSecond);
	}

	@Override
	public void onBackPressed() {
		// Timed modes pause the timer and confirm before leaving; other modes go back at once.
		if (from == -2
				|| from == -4
				|| from == -3) {
			handler.removeCallbacks(timeHandler);
			new AlertDialog.Builder(this).setCancelable(false).setTitle("提示")
					.setMessage("确定要退出章节练习，\n 退出后试卷将保存在未做完中！")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (answerPagerAdapter != null) { // 题目加载后计时器才已开始
								handler.postDelayed(timeHandler, 1000);
							}
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// When logged in, progress is uploaded and the activity closes;
							// otherwise the login screen opens, and this activity stays with the
							// timer still stopped.
							isLogin = sp.getBoolean("isLogin", false);
							if (isLogin) {
								new MyAsyncTask().execute(null, null);
								AnswerActivity.super.onBackPressed();
							} else {
								startActivity(new Intent(AnswerActivity.this,
										LoginActivity.class));
							}
						}
					}).show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		// Drops any queued tick so the Runnable cannot fire after finishing; isTimerRunning is set
		// only by initTimer.
		if (isTimerRunning) {
			handler.removeCallbacks(timeHandler);
		}
		super.finish();
	}

}
