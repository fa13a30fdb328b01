/*
 * Replacement for the merchant API server that the app talks to (it cannot be had here). It
 * listens on a free loopback port and answers the app's POSTed {cmd, ver, data_level, params}
 * with {ret, msg, time, data}, doing the real work on the store, user, categories and products
 * of merchant-data.json: logins with a fresh auth_token each, product filters and pages, price,
 * status, new-user cost and summary changes, and the newest app version. It also serves the
 * placeholder product image. The tests and the start command start it in-process.
 */
package merchantapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantApiServer {

	/** The store's data, changed by the calls it answers. */
	public final JSONObject data;
	private final HttpServer server;
	private String authToken;

	private MerchantApiServer() throws Exception {
		data = new JSONObject(new String(read(resource("merchant-data.json")),
				StandardCharsets.UTF_8));
		data.put("summaries", new JSONArray());
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static MerchantApiServer start() throws Exception {
		return new MerchantApiServer();
	}

	public void stop() {
		server.stop(0);
	}

	/** The API address to give the app. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private void handle(HttpExchange exchange) throws java.io.IOException {
		byte[] body;
		String type = "application/json; charset=utf-8";
		if (exchange.getRequestURI().getPath().startsWith("/image/")) {
			body = read(resource("placeholder.png"));
			type = "image/png";
		} else {
			String text;
			try {
				JSONObject request = new JSONObject(new String(read(exchange.getRequestBody()),
						StandardCharsets.UTF_8));
				JSONObject answer = new JSONObject().put("ret", 0).put("msg", "成功");
				Object result = answer(request.getString("cmd"), request.getJSONObject("params"),
						answer);
				answer.put("data", result == null ? JSONObject.NULL : result);
				text = answer.put("time", System.currentTimeMillis() / 1000).toString();
			} catch (JSONException e) {
				text = "{\"ret\": 1, \"msg\": " + JSONObject.quote("请求格式错误: " + e.getMessage()) + "}";
			}
			body = text.getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Does the call and returns its data; an error sets ret and msg of the answer. */
	private synchronized Object answer(String cmd, JSONObject params, JSONObject answer)
			throws JSONException {
		JSONObject store = data.getJSONObject("store");
		switch (cmd) {
		case "merchant.login":
			JSONObject user = data.getJSONObject("user");
			if (!user.getString("phone").equals(params.optString("phone"))
					|| !user.getString("password_md5").equals(params.optString("password"))) {
				return error(answer, 1001, "手机号或密码错误");
			}
			authToken = UUID.randomUUID().toString();
			return new JSONObject().put("id", user.getInt("id")).put("name", user.getString("name"))
					.put("store_id", user.getInt("store_id")).put("city_id", user.getInt("city_id"))
					.put("auth_token", authToken);
		case "user.logout":
			if (params.optInt("customer_id") != data.getJSONObject("user").getInt("id")) {
				return error(answer, 1003, "用户不存在");
			}
			authToken = null;
			return null;
		case "merchant.getStoreInfo":
			return absolute(new JSONObject(store.toString()), "shop_image");
		case "merchant.pullNewAmount":
			store.put("pull_new_amount", params.getString("amount"));
			return null;
		case "merchant.getStoreCategory":
			return data.getJSONArray("categories");
		case "merchant.getStoreCategoryProduct":
			return products(params);
		case "merchant.updateProduct":
			if (authToken == null || !authToken.equals(params.optString("auth_token"))) {
				return error(answer, 2002, "登录已失效，请重新登录");
			}
			JSONArray changes = params.getJSONArray("products");
			for (int i = 0; i < changes.length(); i++) {
				JSONObject change = changes.getJSONObject(i);
				JSONObject product = product(change.getInt("product_id"));
				if (product == null) {
					return error(answer, 1002, "商品不存在");
				}
				if (change.has("price")) {
					product.put("price", change.getString("price"));
				}
				if (change.has("status")) {
					product.put("status", change.getInt("status"));
				}
			}
			return null;
		case "merchant.summary":
			data.getJSONArray("summaries").put(params);
			return null;
		case "merchant.checkVersion":
			return absolute(new JSONObject(data.getJSONObject("version").toString()), "url");
		default:
			return error(answer, 1, "未知命令: " + cmd);
		}
	}

	private JSONObject products(JSONObject params) throws JSONException {
		int categoryId = params.optInt("category_id");
		JSONArray matched = new JSONArray();
		JSONArray all = data.getJSONArray("products");
		for (int i = 0; i < all.length(); i++) {
			JSONObject product = all.getJSONObject(i);
			String keyword = params.optString("keyword");
			if ((categoryId == 0 || inCategory(product.getInt("category_id"), categoryId))
					&& (!params.has("status") || params.getInt("status") == product.getInt("status"))
					&& (product.getString("name").contains(keyword)
							|| product.getString("barcode").contains(keyword))) {
				matched.put(product);
			}
		}
		int size = data.getInt("page_size");
		int page = params.optInt("page", 1);
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(page * size, matched.length()); i++) {
			JSONObject product = new JSONObject(matched.getJSONObject(i).toString());
			product.remove("category_id");
			list.put(absolute(product, "image"));
		}
		JSONObject pagination = new JSONObject().put("current_page", page)
				.put("last_page", Math.max(1, (matched.length() + size - 1) / size));
		return new JSONObject().put("pagination", pagination).put("product", list);
	}

	/** A group takes in its children. */
	private boolean inCategory(int productCategory, int categoryId) throws JSONException {
		if (productCategory == categoryId) {
			return true;
		}
		JSONArray groups = data.getJSONArray("categories");
		for (int i = 0; i < groups.length(); i++) {
			if (groups.getJSONObject(i).getInt("id") == categoryId) {
				JSONArray children = groups.getJSONObject(i).getJSONArray("child_category");
				for (int j = 0; j < children.length(); j++) {
					if (children.getJSONObject(j).getInt("id") == productCategory) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public JSONObject product(int productId) throws JSONException {
		JSONArray all = data.getJSONArray("products");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("product_id") == productId) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject absolute(JSONObject object, String key) throws JSONException {
		return object.put(key, url() + object.getString(key).substring(1));
	}

	private static Object error(JSONObject answer, int ret, String msg) throws JSONException {
		answer.put("ret", ret).put("msg", msg);
		return null;
	}

	private static InputStream resource(String name) {
		return MerchantApiServer.class.getClassLoader().getResourceAsStream(name);
	}

	private static byte[] read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		in.close();
		return bytes.toByteArray();
	}
}
