/*
 * Public-field chapter with an id, name, error count and its sections.
 */
package com.tordero.android.bean;

import java.util.ArrayList;

/** 错题本中的章 */
public class WrongTestEntity {
	public String id;
	public int error_sum;
	public String category_name;
	public ArrayList<ZhangEntity> zhang; // 章下的节
}
