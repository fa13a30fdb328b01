/*
 * Screen side of a controller: it gets cached data, parsed network data or a failure message, each
 * tagged with the request id.
 */
package com.norraria.library.factory;

/**
 * 界面数据回调：本地缓存数据、网络成功、网络失败
 */
public interface UIRequestDataCallBack {

	void onDBSuccess(int requestId, Object object);

	void onHttpSuccess(int requestId, Object object);

	void onHttpFailed(int requestId, Object object);
}
