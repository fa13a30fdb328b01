/*
 * Logged-in user restored from stored JSON; fields are matched to JSON keys by name, and id is the
 * only field with a setter.
 */
package com.norraria.llmerchat.entity;

/**
 * 登录用户，Gson 按字段名填充
 */
public class UserInfo {

	private int id;
	private String name;
	private int store_id;
	private int city_id;
	private String auth_token;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getStore_id() {
		return store_id;
	}

	public int getCity_id() {
		return city_id;
	}

	public String getAuth_token() {
		return auth_token;
	}
}
