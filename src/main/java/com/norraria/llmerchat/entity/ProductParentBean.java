/*
 * Top-level category with its subcategories, filled by field name; child_category is null when the
 * data lacks it.
 */
package com.norraria.llmerchat.entity;

import java.util.List;

/**
 * 一级分类及其子分类
 */
public class ProductParentBean {

	private int id;
	private String name;
	private List<ProductChildBean> child_category;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<ProductChildBean> getChild_category() {
		return child_category;
	}
}
