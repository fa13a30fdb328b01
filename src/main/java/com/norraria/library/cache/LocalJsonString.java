/*
 * Holds one response data text read back from the local cache.
 */
package com.norraria.library.cache;

/**
 * 本地缓存的接口数据
 */
public class LocalJsonString {

	private String jsonData;

	public LocalJsonString(String jsonData) {
		this.jsonData = jsonData;
	}

	public String getJsonData() {
		return jsonData;
	}
}
