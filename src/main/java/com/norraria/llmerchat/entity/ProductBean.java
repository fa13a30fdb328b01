/*
 * One page of products parsed from response data; the list is null when the data has no product
 * field.
 */
package com.norraria.llmerchat.entity;

import java.util.List;

/**
 * 一页商品
 */
public class ProductBean {

	private List<ProductItemBean> product;

	public List<ProductItemBean> getProduct() {
		return product;
	}

	public void setProduct(List<ProductItemBean> product) {
		this.product = product;
	}
}
