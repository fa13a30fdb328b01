/*
 * Result of one request, tagged with the id the caller passed in.
 */
package com.norraria.library.http;

/**
 * 网络请求回调，在主线程调用；errorCode 为服务端的 ret，网络出错时为 -1
 */
public interface NorrariaHttpCallBack {

	void onHttpSuccess(int requestId, NorrariaHttpResponse response);

	void onHttpFailed(int requestId, int errorCode, String errorMsg);
}
