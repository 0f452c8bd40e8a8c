/*
 * Public-field holder for one paper's id, name and error count.
 */
package com.tordero.android.bean;

/** 错题本中的真题试卷 */
public class WrongExamBean {
	public String id;
	public String category_name;
	public int error_sum;
}
