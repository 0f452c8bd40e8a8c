/*
 * Caches a question row's TextViews so MyAskAdapter finds them once per inflated row.
 */
package com.tordero.adapter;

import android.widget.TextView;

class AskViewHolder {
	TextView qustionToppic;//问题标题
	TextView qustionTime;//问题发布时间
	TextView qustionCount;//问题回答数量
}
