/*
 * Holder for the data text and server time of a successful answer; time is 0 when the answer has
 * none.
 */
package com.norraria.library.http;

/**
 * 服务端应答：data 的 JSON 文本与服务端时间
 */
public class NorrariaHttpResponse {

	private String data;
	private long time;

	public NorrariaHttpResponse(String data, long time) {
		this.data = data;
		this.time = time;
	}

	public String getData() {
		return data;
	}

	public long getTime() {
		return time;
	}
}
