/*
 * Holds store details that UserFactory parses with Gson from the store-info reply. Field names
 * match the JSON keys, since Gson maps by field name. The getters and setters only read and write
 * fields, with no checks.
 */
package com.norraria.llmerchat.entity;

public class ShopBean {

	/**
	 * Primitive int, so a reply without store_id leaves it at 0 after Gson parsing.
	 */
	private int store_id;
	/** 店铺名称 */
	private String store_name;
	/** 簇名称 */
	private String set_name;
	/** 店铺图像 */
	private String shop_image;
	/** 店铺地址 */
	private String store_address;
	/** 二维码链接 */
	private String qrcode_url;
	/** 二维码图片 */
	private String qrcode_image;
	/** 可提金额*/
	private String pull_new_amount;

	public int getStore_id() {
		return store_id;
	}

	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getSet_name() {
		return set_name;
	}

	public void setSet_name(String set_name) {
		this.set_name = set_name;
	}

	public String getShop_image() {
		return shop_image;
	}

	public void setShop_image(String shop_image) {
		this.shop_image = shop_image;
	}

	public String getStore_address() {
		return store_address;
	}

	public void setStore_address(String store_address) {
		this.store_address = store_address;
	}

	public String getQrcode_url() {
		return qrcode_url;
	}

	public void setQrcode_url(String qrcode_url) {
		this.qrcode_url = qrcode_url;
	}

	public String getQrcode_image() {
		return qrcode_image;
	}

	public void setQrcode_image(String qrcode_image) {
		this.qrcode_image = qrcode_image;
	}

	/**
	 * Returns the amount as the server's string, not as a number; it is null when the reply lacks
	 * the key.
	 */
	public String getPull_new_amount() {
		return pull_new_amount;
	}

	public void setPull_new_amount(String pull_new_amount) {
		this.pull_new_amount = pull_new_amount;
	}
}
