/*
 * Paging state for a list request: parseNorrariaPageInfo reads the page numbers from a pagination
 * object, and callers attach the page's items and the time.
 */
package com.norraria.llmerchat.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页信息及该页数据
 */
public class NorrariaPageInfo {

	private long time;
	private int currentPage;
	private int lastPage;
	private Object data;

	public NorrariaPageInfo(long time, int currentPage) {
		this.time = time;
		this.currentPage = currentPage;
	}

	/** 读取 pagination 的 current_page 和 last_page */
	public static NorrariaPageInfo parseNorrariaPageInfo(JSONObject pagination)
			throws JSONException {
		// Time starts at 0, and {"current_page":2,"last_page":5} gives current page 2 and last
		// page 5; a missing key throws JSONException.
		NorrariaPageInfo info = new NorrariaPageInfo(0L, pagination.getInt("current_page"));
		info.lastPage = pagination.getInt("last_page");
		return info;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getLastPage() {
		return lastPage;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
