/*
 * Requests a store's product categories and product lists, submits product updates and daily
 * summaries, and turns replies into objects for the UI. Each request method builds a parameter map
 * and posts it with a request id; replies for those ids are handled in onHttpSuccess, which parses
 * by id and hands the result to mUIRequestDataCallBack. Category lists and page one of product
 * lists first read LocalJsonUtil with the same cmd and params, send any hit through onDBSuccess,
 * then post with postAndCache. So the UI can see the same id twice, once from local JSON and once
 * from the network.
 */
package com.norraria.llmerchat.factory;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norraria.library.cache.LocalJsonString;
import com.norraria.library.cache.LocalJsonUtil;
import com.norraria.library.factory.NorrariaFactory;
import com.norraria.library.factory.UIRequestDataCallBack;
import com.norraria.library.http.NorrariaHttpResponse;
import com.norraria.library.http.NorrariaHttpUtil;
import com.norraria.llmerchat.constant.HttpRequestIdConstant;
import com.norraria.llmerchat.constant.HttpStringConstant;
import com.norraria.llmerchat.entity.NorrariaPageInfo;
import com.norraria.llmerchat.entity.ProductBean;
import com.norraria.llmerchat.entity.ProductParentBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
*
* @Description: 商品处理控制层
*
 */
public class ProductFatory extends NorrariaFactory {
	public ProductFatory(UIRequestDataCallBack uiRequestDataCallBack) {
		super(uiRequestDataCallBack);
	}
	/**
	 * Parses the reply by request id and forwards it; ids without a case, such as RequestSummary,
	 * forward null.
	 */
	@Override
	public void onHttpSuccess(int requestId, NorrariaHttpResponse norrariaHttpResponse) {
		Object data = null;
		switch (requestId) {

			case HttpRequestIdConstant.RequestStoreCategory://获取商品分类
				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the generic List type that erasure would
				// otherwise lose, so Gson builds ProductParentBean items.
				List<ProductParentBean> listData = gson.fromJson(norrariaHttpResponse.getData(), new TypeToken<List<ProductParentBean>>() {
				}.getType());
				data = listData;
				break;

			case HttpRequestIdConstant.RequestStoreCategoryProduct://门店分类商品列表
				data = getNorrariaPageInfoStoreCategoryProduct(requestId, norrariaHttpResponse.getData());
				// Null means the helper already sent onHttpFailed; an empty page is then still
				// sent as success, so the UI gets a failure and an empty list.
				if (data == null){
					NorrariaPageInfo info = new NorrariaPageInfo(0L,1);
					ProductBean bean = new ProductBean();
					// An empty list rather than null lets UI code iterate the product list without
					// a null check.
					bean.setProduct(new ArrayList<>());
					info.setData(bean);
					mUIRequestDataCallBack.onHttpSuccess(requestId, info);
					// Returning here skips the shared forward at the end, which would send null a
					// second time.
					return;
				} else {

					// Only page one takes the response time; later pages keep whatever the parsed
					// page info holds.
					if (((NorrariaPageInfo) data).getCurrentPage() == 1){
						//第一页更新时间戳
						NorrariaPageInfo info= (NorrariaPageInfo) data;
						info.setTime(norrariaHttpResponse.getTime());
					}

				}
				break;
			case HttpRequestIdConstant.RequestUpdateProduct:
				// Fixed message string handed to the UI in place of parsed data.
				data = "操作成功";
				break;
			default:
				break;
		}

		mUIRequestDataCallBack.onHttpSuccess(requestId, data);
	}

	/**
	 * 商家商品分类信息
	 * */
	public void getStoreCategory(int city_id, int store_id) {
		String cmd = "merchant.getStoreCategory";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.StoreId, store_id);
		// Local JSON for the same cmd and params is parsed and pushed through onDBSuccess before
		// the request, so the UI can show it at once.
		LocalJsonString localJsonString = LocalJsonUtil.getLocalJsonString(cmd,
				params, 0);
		if (localJsonString != null && localJsonString.getJsonData() != null) {
			Gson gson = new Gson();
			List<ProductParentBean> listData = gson.fromJson(localJsonString.getJsonData(), new TypeToken<List<ProductParentBean>>() {
			}.getType());

			mUIRequestDataCallBack.onDBSuccess(HttpRequestIdConstant.RequestStoreCategory, listData);
		}
		// Posted whether or not local data was found; the network reply arrives later under the
		// same id.
		NorrariaHttpUtil.postAndCache(HttpRequestIdConstant.RequestStoreCategory,
				cmd, params, 0,
				mNorrariaHttpCallBack);

	}

	/**
	 * 获取商品列表
	 *
	 * @param status
	 */
	public void getStoreCategoryProduct(int store_id, int category_id, int status, int page) {
		// An empty keyword fails the isEmpty check, so no keyword parameter is sent and the list
		// is not searched.
		getStoreCategoryProduct(store_id, category_id, status, "", page);
	}

	/**
	 * 搜索商品
	 *
	 */
	public void getStoreCategoryProduct(int store_id, int category_id, String keyWords, int page) {
		// Status -1 keeps status out of the params, so the search spans every status.
		getStoreCategoryProduct(store_id, category_id, -1, keyWords, page);
	}


	/**
	 * 获取商品列表
	 *
	 * @param status 商品状态，-1 表示不按状态筛选
	 */
	public void getStoreCategoryProduct(int store_id, int category_id, int status, String keyWords, int page) {

		String cmd = "merchant.getStoreCategoryProduct";
		HashMap<String, Object> params = new HashMap<>();
		params.put(HttpStringConstant.StoreId, store_id);
		params.put(HttpStringConstant.CategoryId, category_id);
		params.put(HttpStringConstant.Page, page);
		// -1 is the no-filter value; any other status, including 0, is sent.
		if (status != -1)
			params.put("status", status);

		if (!TextUtils.isEmpty(keyWords))
			params.put("keyword", keyWords);
		
		// Only page 1 reads and refreshes local JSON; later pages skip the local read and post
		// without caching.
		if (page == 1){//第一页启动本地加载
			LocalJsonString localJsonString = LocalJsonUtil.getLocalJsonString(cmd, params, 0);
			// isNull rejects null, blank, NULL in any case, and an empty JSON array before parsing
			// is tried.
			if (null != localJsonString && !isNull(localJsonString.getJsonData())){
				// If parsing fails, the helper calls onHttpFailed even for local data and returns
				// null, and onDBSuccess then receives null.
				NorrariaPageInfo localObject = getNorrariaPageInfoStoreCategoryProduct(HttpRequestIdConstant.RequestStoreCategoryProduct, localJsonString.getJsonData());
				mUIRequestDataCallBack.onDBSuccess(HttpRequestIdConstant.RequestStoreCategoryProduct, localObject);}
			
			
			NorrariaHttpUtil.postAndCache(HttpRequestIdConstant.RequestStoreCategoryProduct, cmd, params, 0, mNorrariaHttpCallBack);
		} else {
			NorrariaHttpUtil.post(HttpRequestIdConstant.RequestStoreCategoryProduct, cmd, params, 0, mNorrariaHttpCallBack);

		}
	}
	
	
	/**
	 * 提交商品数据
	 * */
	public void  updateProduct(int store_id, int merchant_id, JSONArray jsonArray){
		String cmd = "merchant.updateProduct";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.Products, jsonArray);
		params.put(HttpStringConstant.Merchant_id, merchant_id);
		params.put(HttpStringConstant.StoreId, store_id);
		// Reads the static user from UserFactory; before login currentUser is a fresh UserInfo, so
		// the token is whatever that default holds.
		params.put("auth_token", UserFactory.currentUser.getAuth_token());
		NorrariaHttpUtil.post(HttpRequestIdConstant.RequestUpdateProduct,
				cmd, params, 1, mNorrariaHttpCallBack);
	}

	/**
	 * 结算
	 * */
	public void  submitSummary(int store_id, String summary_date, String summary_content){
		String cmd = "merchant.summary";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.StoreId, store_id);
		params.put("summary_date", summary_date);
		params.put("summary_content", summary_content);

		// No case in onHttpSuccess handles this id, so a success reaches the UI with null data.
		NorrariaHttpUtil.post(HttpRequestIdConstant.RequestSummary,
				cmd, params, 1, mNorrariaHttpCallBack);
	}




	/**
	 * Reads pagination into NorrariaPageInfo, then attaches the same JSON parsed as ProductBean;
	 * returns null after reporting onHttpFailed on a JSONException.
	 */
	private NorrariaPageInfo getNorrariaPageInfoStoreCategoryProduct(int requestId, String data){
		// 解析分页信息并填入商品数据
		NorrariaPageInfo pageinfo = null;
		try {
			final JSONObject jsonObject = new JSONObject(data);
			// A missing pagination key throws JSONException and takes the failure path.
			final JSONObject paginationObject = jsonObject.getJSONObject("pagination");
			pageinfo = NorrariaPageInfo.parseNorrariaPageInfo(paginationObject);
			Gson gson = new Gson();
			// Gson parses the whole reply again into ProductBean and ignores keys it has no field
			// for.
			ProductBean productBean = gson.fromJson(data, ProductBean.class);
			pageinfo.setData(productBean);

		} catch (JSONException e) {
			e.printStackTrace();
			mUIRequestDataCallBack.onHttpFailed(requestId, "解析出错");
			return null;
		}
		return pageinfo;
	}

	private boolean isNull(String str){
		// Worked cases: " " gives true after trim, "null" gives true, "[]" gives true; " null "
		// and "[ ]" give false, since only the empty check trims.
		if (null == str || "".equals(str.trim()) || "NULL".equalsIgnoreCase(str) || "[]".equals(str)){
			return true;
		}
		return false;
	}

}
