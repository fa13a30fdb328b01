/*
 * Subcategory with its id and display name, filled by field name.
 */
package com.norraria.llmerchat.entity;

/**
 * 二级分类
 */
public class ProductChildBean {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
