/*
 * Holder for one chapter in the practice history: its name, id and question total, plus the
 * HisExamBean records under it. Unset fields stay null or zero.
 */
package com.tordero.android.bean;

import java.util.ArrayList;

/** 练习历史中的章 */
public class HistoryZhangBean {
	private String category_name;
	/**
	 * Lower-case id here, unlike the ID field of HisExamBean.
	 */
	private String id;
	private int sum_title;
	private ArrayList<HisExamBean> examBeans; // 该章下的做题记录

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getSum_title() {
		return sum_title;
	}

	public void setSum_title(int sum_title) {
		this.sum_title = sum_title;
	}

	public ArrayList<HisExamBean> getExamBeans() {
		return examBeans;
	}

	public void setExamBeans(ArrayList<HisExamBean> examBeans) {
		this.examBeans = examBeans;
	}
}
