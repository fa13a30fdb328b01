/*
 * Base for controllers that make requests: subclasses pass mNorrariaHttpCallBack to the request
 * utility and parse successes in onHttpSuccess. A failure goes first to the screen callback with
 * only the message, then to the optional error callback with the code as well; either one may be
 * null and is then skipped.
 */
package com.norraria.library.factory;

import com.norraria.library.http.NorrariaHttpCallBack;
import com.norraria.library.http.NorrariaHttpResponse;

/**
 * 控制层基类：网络应答交给子类解析，失败交给界面和错误码回调
 */
public abstract class NorrariaFactory {

	protected UIRequestDataCallBack mUIRequestDataCallBack;

	private ServiceErrorCallBack mErrorCallBack;

	protected NorrariaHttpCallBack mNorrariaHttpCallBack = new NorrariaHttpCallBack() {

		@Override
		public void onHttpSuccess(int requestId, NorrariaHttpResponse response) {
			NorrariaFactory.this.onHttpSuccess(requestId, response);
		}

		@Override
		public void onHttpFailed(int requestId, int errorCode, String errorMsg) {
			if (mUIRequestDataCallBack != null) {
				mUIRequestDataCallBack.onHttpFailed(requestId, errorMsg);
			}
			if (mErrorCallBack != null) {
				mErrorCallBack.onHttpFailed(requestId, errorCode, errorMsg);
			}
		}
	};

	public NorrariaFactory(UIRequestDataCallBack uiRequestDataCallBack) {
		mUIRequestDataCallBack = uiRequestDataCallBack;
	}

	public void setmErrorCallBack(ServiceErrorCallBack errorCallBack) {
		mErrorCallBack = errorCallBack;
	}

	public abstract void onHttpSuccess(int requestId, NorrariaHttpResponse norrariaHttpResponse);
}
