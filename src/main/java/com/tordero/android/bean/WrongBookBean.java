/*
 * Holds the wrong-answer book as two lists, WrongTestEntity chapters and WrongExamBean papers.
 * Each has a getter and setter and stays null until set.
 */
package com.tordero.android.bean;

import java.util.ArrayList;

/** 错题本：章节练习与真题两部分 */
public class WrongBookBean {
	private ArrayList<WrongTestEntity> testBeans;
	private ArrayList<WrongExamBean> examBeans;

	public ArrayList<WrongTestEntity> getTestBeans() {
		return testBeans;
	}

	public void setTestBeans(ArrayList<WrongTestEntity> testBeans) {
		this.testBeans = testBeans;
	}

	public ArrayList<WrongExamBean> getExamBeans() {
		return examBeans;
	}

	public void setExamBeans(ArrayList<WrongExamBean> examBeans) {
		this.examBeans = examBeans;
	}
}
