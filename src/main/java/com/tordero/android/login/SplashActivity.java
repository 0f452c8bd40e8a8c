/*
 * Fades the splash layout in over three seconds, then uses a stored first-run flag to decide what
 * comes next. On the first launch it clears the flag and fills the ViewPager with three
 * full-screen guide images. On any later launch it starts MainActivity and the splash finishes. A
 * leftward swipe of more than 100 pixels on the last guide page also opens MainActivity. onCreate
 * must set up the preferences and views before the animation starts, because the animation's end
 * callback uses both.
 */
package com.tordero.android.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tordero.android.MainActivity;
import com.tordero.android.R;
import com.tordero.android.constant.ShowConstant;

import java.util.ArrayList;

public class SplashActivity extends Activity implements View.OnTouchListener {

    private SharedPreferences sp;
    private SharedPreferences.Editor spEdit;
    private FrameLayout rootView;
    private ViewPager mViewPager;
    private ArrayList<ImageView> imageList;
    /**
     * Runs once the fade-in ends. The flag defaults to true when it has never been written, so a
     * fresh install takes the guide branch once and later launches go straight to MainActivity.
     */
    private Animation.AnimationListener listener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (sp.getBoolean("isFirst", true)) {
                // commit writes the flag at once, before the pages are built, so even leaving
                // during the guide means the next launch skips it.
                spEdit.putBoolean("isFirst", false).commit();
                // The list is kept in the field because onTouch treats a null imageList as no
                // guide being shown.
                imageList = initViewPagerData();
                mViewPager.setAdapter(new ImageAdapter(imageList));
            } else{
                goToHomePage();
            }
        }
    };
    private int[] pics;
    private float lastX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        sp = getSharedPreferences("isFirst", MODE_PRIVATE);
        spEdit = sp.edit();

        // 获取屏幕的像素等信息
        getDisplayData();
        initView();
        // Fades from 10% to full opacity in 3000 ms; it has to follow initView because
        // playAnimation animates rootView.
        playAnimation(0.1f, 1f, 3000);
    }

    private void initView() {
        rootView = (FrameLayout) findViewById(R.id.activity_welcome_fl);
        mViewPager = (ViewPager) findViewById(R.id.activity_welcome_vp);
        mViewPager.setOnTouchListener(this);
    }

    /**
     * @param startState
     *            开始动画
     * @param endState
     *            结束动画
     * @param time
     *            动画时长
     */
    private void playAnimation(Float startState, Float endState, long time) {
        AlphaAnimation anim = new AlphaAnimation(startState, endState);
        anim.setDuration(time);
        rootView.startAnimation(anim);
        anim.setAnimationListener(listener);
    }

    private void getDisplayData() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ShowConstant.displayWidth = displayMetrics.widthPixels;
        ShowConstant.displayWidth = displayMetrics.widthPixels;
    }

    private void goToHomePage() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        // finish removes the splash from the back stack, so Back in MainActivity does not return
        // here.
        finish();
    }

    /**
     * ViewPager的适配器
     *
     */
    private class ImageAdapter extends PagerAdapter {

        private ArrayList<ImageView> imageList;

        public ImageAdapter(ArrayList<ImageView> mImageList) {
            imageList = mImageList;
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as gone whenever notifyDataSetChanged
            // runs, so all pages are rebuilt rather than kept.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is the key object, matched by identity in isViewFromObject;
            // destroyItem removes it so the same ImageView can be added again when paging back.
            container.addView(imageList.get(position));
            return imageList.get(position);
        }

    }

    /**
     * 初始化ViewPager的数据
     *
     */
    protected ArrayList<ImageView> initViewPagerData() {
        // 图片资源合集
        pics = new int[] { R.drawable.page1, R.drawable.page2,
                R.drawable.page3 };

        ArrayList<ImageView> imageList = new ArrayList<ImageView>();

        for (int i = 0; i < pics.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setBackgroundResource(pics[i]);
            imageList.add(iv);
        }
        return imageList;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastX = event.getRawX();
            break;
        case MotionEvent.ACTION_UP:
            // Distance runs from press to release only: down at x=600 and up at x=450 gives 150,
            // which passes the 100 px threshold as a leftward swipe.
            if (lastX - event.getRawX() > 100) {
                // 在最后一页向左滑动时进入主页
                if (imageList != null && mViewPager.getCurrentItem() == imageList.size() - 1) {
                    goToHomePage();
                }
            }
            break;

        default:
            break;
        }
        // Returning false leaves the event to the ViewPager, so normal paging still works
        // alongside this check.
        return false;
    }
}
