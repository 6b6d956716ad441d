/*
 * Holder of one spec with its price and stock; stock is a primitive int, so an unset value reads
 * 0.
 */
package com.raldeno.market.bean;

import java.math.BigDecimal;

/**
 * 商品规格与库存.
 */
public class MallGoodsStock {
	private String spec;
	private BigDecimal price;
	private int stock;
	
	public void setSpec(String spec) {
		this.spec = spec;
	}
	public String getSpec() {
		return spec;
	}
	public void setPrice(BigDecimal price) {
		this.price = price;
	}
	public BigDecimal getPrice() {
		return price;
	}
	public void setStock(int stock) {
		this.stock = stock;
	}
	public int getStock() {
		return stock;
	}
}
