package com.tordero.android.bean;

/** 分类(各级题库/试卷)实体 */
public class LevEntity {
	public String ID;
	public String category_name;
	public boolean ischecked;
	public String lastId; // 上一级分类 id
	public String userCategoryId; // 做题记录 id
	public int time_limit; // 限时(秒)
}
