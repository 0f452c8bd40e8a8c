package com.tordero.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one RuiBaAdapter row's four TextViews and ImageView so lookups happen once per inflated
 * row.
 */
class RuiBaViewHolder {
	TextView ruiba_qustion_toppic;//問題標题
	TextView ruiba_qustion_time;//問題發布時間
	TextView ruiba_qustion_count;//問題回復
     TextView ruiba_admin;//管理員
	ImageView ruiba_img;//圖片
}
