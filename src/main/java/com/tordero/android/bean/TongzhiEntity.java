/*
 * Holder for one notice: its ID, its title and a read flag that is kept as an int rather than a
 * boolean.
 */
package com.tordero.android.bean;

/** 通知实体 */
public class TongzhiEntity {
	private String ID;
	private String title;
	private int read; // 0 未读, 1 已读

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}
}
