/*
 * Public-field section with an id, name, fourth_category_id and error count.
 */
package com.tordero.android.bean;

/** 错题本中的节 */
public class ZhangEntity {
	public String id;
	public String category_name;
	public String fourth_category_id;
	public int error_sum;
}
