/*
 * Plain holder for one practice record: an ID, a category name, the counts of right and total
 * questions, and a time string. All fields are read and written through getters and setters.
 */
package com.tordero.android.bean;

/** 一条做题记录 */
public class HisExamBean {
	private String ID;
	private String category_name;
	/**
	 * Read together with sum_title; for example, 8 right out of 10 questions.
	 */
	private int right_title;
	private int sum_title;
	private String time; // YYYY-MM-DD

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public int getRight_title() {
		return right_title;
	}

	public void setRight_title(int right_title) {
		this.right_title = right_title;
	}

	public int getSum_title() {
		return sum_title;
	}

	public void setSum_title(int sum_title) {
		this.sum_title = sum_title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
