/*
 * Holds one level entry: its id, the id of its parent entry, its name and its level number. Only
 * the id and the name have getters.
 */
package com.tordero.assisent;

/**
 * education 表中的一行: 国家(0)、省市(1)或地区(2)
 */
public class LinkageLevel {
	private int id;
	private int parent_id;
	private String name;
	private int region_level;

	public LinkageLevel(int id, int parent_id, String name, int region_level) {
		this.id = id;
		this.parent_id = parent_id;
		this.name = name;
		this.region_level = region_level;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
