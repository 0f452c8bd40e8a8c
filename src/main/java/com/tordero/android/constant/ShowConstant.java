/*
 * Holds one mutable static value, the screen width, shared across the app.
 */
package com.tordero.android.constant;

public class ShowConstant {
	public static int displayWidth; // 屏幕宽度(像素)
}
