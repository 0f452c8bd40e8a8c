/*
 * Public-field record of one history entry: second-level type, count and info strings plus the
 * zhang list, set through either constructor or directly.
 */
package com.tordero.android.adapter;

import java.util.ArrayList;

// 历史记录实体类
public class HistoryEntity {
	public String twoLev, // 二级类型
			num, // 题目个数
			info; // 简介
	public ArrayList<String> zhang;

	public HistoryEntity(String twoLev, String num, String info,
			ArrayList<String> zhang) {
		super();
		this.twoLev = twoLev;
		this.num = num;
		this.info = info;
		this.zhang = zhang;
	}

	public HistoryEntity() {
		super();
	}

}
