/*
 * Holds practice history as two lists: HistoryZhangBean entries for chapters and HisExamBean
 * entries for papers. Each list has a getter and setter and stays null until set.
 */
package com.tordero.android.bean;

import java.util.ArrayList;

/** 练习历史：章节练习与真题两部分 */
public class HistoryBean {
	private ArrayList<HistoryZhangBean> zhangBeans;
	private ArrayList<HisExamBean> examBeans;

	public ArrayList<HistoryZhangBean> getZhangBeans() {
		return zhangBeans;
	}

	public void setZhangBeans(ArrayList<HistoryZhangBean> zhangBeans) {
		this.zhangBeans = zhangBeans;
	}

	public ArrayList<HisExamBean> getExamBeans() {
		return examBeans;
	}

	public void setExamBeans(ArrayList<HisExamBean> examBeans) {
		this.examBeans = examBeans;
	}
}
