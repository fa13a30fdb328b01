/*
 * Sends JSON requests to the configured address on a cached thread pool and reports to a callback
 * through the main looper. request builds the body, send posts it and reads the reply with
 * readAll, and the answer's ret decides between success and failure. A success can also be written
 * to LocalJsonUtil. The address is shared static state changed by setUrl.
 */
package com.norraria.library.http;

import android.os.Handler;
import android.os.Looper;

import com.norraria.library.cache.LocalJsonUtil;
import com.norraria.llmerchat.constant.HttpStringConstant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 接口请求：POST {cmd, ver, data_level, params} 到接口地址，后台线程发送，主线程回调
 */
public class NorrariaHttpUtil {

	private static final ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Set at start and from the address screen, and read once per request.
	 */
	private static String url;

	public static void setUrl(String apiUrl) {
		url = apiUrl;
	}

	public static String getUrl() {
		return url;
	}

	public static void post(int requestId, String cmd, HashMap<String, Object> params, int level,
			NorrariaHttpCallBack callBack) {
		request(requestId, cmd, params, level, callBack, false);
	}

	/** 请求成功后按 cmd、params、level 缓存 data */
	public static void postAndCache(int requestId, String cmd, HashMap<String, Object> params,
			int level, NorrariaHttpCallBack callBack) {
		request(requestId, cmd, params, level, callBack, true);
	}

	private static void request(final int requestId, final String cmd,
			final HashMap<String, Object> params, final int level,
			final NorrariaHttpCallBack callBack, final boolean cache) {
		// Reading the address now means a later setUrl does not move a request that is already
		// queued.
		final String address = url;
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// These defaults stand until ret is read, so any exception before that, such as a
				// bad address, a timeout, a reply that is not JSON or a missing ret, ends as a
				// failure with code -1 and the network error message.
				int ret = -1;
				String msg = "网络异常";
				NorrariaHttpResponse response = null;
				try {
					JSONObject body = new JSONObject();
					body.put(HttpStringConstant.Cmd, cmd);
					body.put(HttpStringConstant.Ver, HttpStringConstant.VerValue);
					body.put(HttpStringConstant.DataLevel, level);
					// Null params are sent as an empty object.
					body.put(HttpStringConstant.Params, new JSONObject(
							params == null ? new HashMap<String, Object>() : params));
					JSONObject answer = new JSONObject(send(address, body.toString()));
					ret = answer.getInt(HttpStringConstant.Ret);
					msg = answer.optString("msg");
					// Only ret 0 makes a success; any other ret is passed on to onHttpFailed as
					// the code, together with the server's msg.
					if (ret == 0) {
						// An absent data field becomes the text "null"; only successes are cached,
						// so a failure never replaces cached data.
						String data = String.valueOf(answer.opt(HttpStringConstant.Data));
						response = new NorrariaHttpResponse(data, answer.optLong("time"));
						if (cache) {
							LocalJsonUtil.put(cmd, params, level, data);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final int code = ret;
				final String message = msg;
				final NorrariaHttpResponse result = response;
				// The callback runs once per request on the main thread: success when a response
				// was built, failure otherwise.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							callBack.onHttpSuccess(requestId, result);
						} else {
							callBack.onHttpFailed(requestId, code, message);
						}
					}
				});
			}
		});
	}

	/**
	 * Both timeouts are 15 seconds, and disconnect runs even when writing or reading throws; an
	 * error status makes getInputStream throw, which the caller turns into code -1.
	 */
	private static String send(String address, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Reads to the end of the stream in 4096-byte chunks and then closes it; image downloads use
	 * it too.
	 */
	public static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
