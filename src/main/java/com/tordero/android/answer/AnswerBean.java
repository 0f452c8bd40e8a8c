/*
 * Gson target for the question reply: an error code, where the activity treats 0 as success, a
 * list of questions with their options, answers and analyses, and the ids and saved answers used
 * when progress is uploaded or resumed.
 */
package com.tordero.android.answer;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 题目JavaBean
 */
public class AnswerBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int error;
	public List<AnswerData> data;
	/**
	 * Passed back unchanged as "titleIds" when exam progress is saved.
	 */
	public String titleIds;
	public String user_answer;

	/**
	 * 题目对象
	 */
	public class AnswerData implements Serializable {
		public int ID; // 题目主键
		public int title_type; // 题目类型
		public int title_desc_type;
		public String title_desc; // 题目描述
		public int option_type;
		public List<OptionItem> option; // 选项列表
		public String right_answer; // 正确答案
		public int analysis_type;
		public String analysis; // 解析
		public int right;
		public String knowledge; // 考点
		public String user_answer;
		public String do_time;
		public String error_time;


	}

	/**
	 * 选项对象
	 */
	public static class OptionItem implements Serializable {
		public String optionName;
		public String optionContent;
	}
}
