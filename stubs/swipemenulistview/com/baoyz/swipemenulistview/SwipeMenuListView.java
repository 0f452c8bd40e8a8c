// Stand-in for the swipemenulistview library's SwipeMenuListView: a left swipe on a row shows the row's menu in a
// PopupWindow over the row's right end; a tap on a menu button calls the listener with row position and item index.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The library wraps each row so its content slides left and uncovers the menu inside the row
 * itself; this stub leaves rows unmoved and lays a separate popup over them instead.
 */
public class SwipeMenuListView extends ListView {
	private SwipeMenuCreator creator;
	private OnMenuItemClickListener listener;
	private PopupWindow menuWindow;
	private float downX, downY;
	private boolean swiped;

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		this.creator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiped = false;
			if (menuWindow != null) {
				menuWindow.dismiss();
			}
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (swiped) {
				return true;
			}
			float dx = downX - ev.getX();
			if (dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > Math.abs(ev.getY() - downY)) {
				swiped = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				showMenu(pointToPosition((int) downX, (int) downY));
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void showMenu(int position) {
		if (position == INVALID_POSITION || creator == null) {
			return;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		SwipeMenu menu = new SwipeMenu();
		creator.create(menu);
		LinearLayout bar = new LinearLayout(getContext());
		int width = 0;
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItems().get(i);
			TextView button = new TextView(getContext());
			button.setBackground(item.background);
			button.setText(item.title);
			button.setTextSize(item.titleSize);
			button.setTextColor(item.titleColor);
			button.setGravity(Gravity.CENTER);
			int index = i;
			button.setOnClickListener(v -> {
				menuWindow.dismiss();
				if (listener != null) {
					listener.onMenuItemClick(position, menu, index);
				}
			});
			bar.addView(button, new LinearLayout.LayoutParams(item.width, row.getHeight()));
			width += item.width;
		}
		menuWindow = new PopupWindow(bar, width, row.getHeight());
		menuWindow.setOutsideTouchable(true);
		menuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		menuWindow.showAsDropDown(row, row.getWidth() - width, -row.getHeight());
	}
}
