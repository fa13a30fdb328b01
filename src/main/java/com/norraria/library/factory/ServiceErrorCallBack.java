/*
 * Receives a failed request's id, server error code and message.
 */
package com.norraria.library.factory;

/**
 * 服务端错误码回调（如 2002 登录失效）
 */
public interface ServiceErrorCallBack {

	void onHttpFailed(Object requestId, Object errorCode, Object errorMsg);
}
