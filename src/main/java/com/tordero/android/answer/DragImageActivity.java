/*
 * Shows one question image, looked up in AnswerPagerAdapter.questionBitmaps by the int "bitmap"
 * extra, and lets the user drag it by adding each move's distance to the view's translation.
 */
package com.tordero.android.answer;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tordero.android.R;

/**
 * @Description 查看题目大图，可拖动
 */
public class DragImageActivity extends Activity implements View.OnTouchListener {
	private float lastX, lastY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drag_image);
		ImageView imageView = (ImageView) findViewById(R.id.div_main);
		// If the extra is missing, the key is -1. SparseArray.get then returns null for it unless
		// an image was stored under -1, and a null bitmap leaves the view empty.
		imageView.setImageBitmap(AnswerPagerAdapter.questionBitmaps.get(getIntent()
				.getIntExtra("bitmap", -1)));
		imageView.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			v.setTranslationX(v.getTranslationX() + event.getRawX() - lastX);
			v.setTranslationY(v.getTranslationY() + event.getRawY() - lastY);
		}
		// The last raw position is stored on every event, including the down event, so the first
		// move is measured from where the touch started rather than from the previous gesture.
		lastX = event.getRawX();
		lastY = event.getRawY();
		// Returning true consumes the down event, so the move events that follow keep arriving
		// here.
		return true;
	}
}
