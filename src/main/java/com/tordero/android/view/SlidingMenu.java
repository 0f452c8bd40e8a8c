/*
 * Shows a menu and a main page side by side inside a horizontal scroll view and switches between
 * them by scrolling. A scrollX of menuWidth hides the menu, and a scrollX of 0 shows it with
 * rightPadding pixels of the main page still visible. onMeasure sizes the two children of the
 * single wrapper from the measured width. onLayout and toggle both scroll to the position that
 * matches isOpen, and touch handling is switched off.
 */
package com.tordero.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.tordero.android.R;

/**
 * 侧边栏：唯一的子 View 为水平 LinearLayout，依次放菜单和主页面。
 * 菜单宽 = 本控件宽 - rightPadding(打开时主页面露出的宽度)，主页面宽 = 本控件宽。
 * 只由 toggle() 打开/关闭，不响应拖动。
 */
public class SlidingMenu extends HorizontalScrollView {
	private int rightPadding;
	private int menuWidth;
	private boolean isOpen;

	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu, defStyle, 0);
		// Falls back to 80 dp, converted to pixels, when the attribute is not set in the layout.
		rightPadding = a.getDimensionPixelSize(R.styleable.SlidingMenu_rightPadding, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()));
		a.recycle();
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		ViewGroup wrapper = (ViewGroup) getChildAt(0);
		// Example: a width of 1080 and a rightPadding of 240 give a menuWidth of 840. A padding
		// wider than the view clamps to 0.
		menuWidth = Math.max(width - rightPadding, 0);
		wrapper.getChildAt(0).getLayoutParams().width = menuWidth;
		wrapper.getChildAt(1).getLayoutParams().width = width;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Reapplies the scroll after every layout so that a new menuWidth still lands on the open
		// or closed position.
		scrollTo(isOpen ? 0 : menuWidth, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	/** 打开/关闭菜单 */
	public void toggle() {
		isOpen = !isOpen;
		scrollTo(isOpen ? 0 : menuWidth, 0);
	}
}
