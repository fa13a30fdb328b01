/*
 * Product row parsed from response data; price and off_shelves_days stay as text.
 */
package com.norraria.llmerchat.entity;

/**
 * 商品，Gson 按字段名填充；show 表示列表中是否显示
 */
public class ProductItemBean {

	private int product_id;
	private String name;
	private String price;
	private int status;
	private String image;
	private String barcode;
	private String off_shelves_days;
	private int sold;
	/**
	 * Starts true, and Gson keeps that value through the class's no-argument constructor unless
	 * the data carries a show field.
	 */
	private boolean show = true;

	public int getProduct_id() {
		return product_id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getImage() {
		return image;
	}

	public String getBarcode() {
		return barcode;
	}

	public String getOff_shelves_days() {
		return off_shelves_days;
	}

	public int getSold() {
		return sold;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}
