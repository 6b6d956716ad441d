/*
 * Serializable shopping-cart line holding the cart entry id, the goods id, image and name, the
 * chosen spec, a unit price and a quantity.
 */
package com.raldeno.my.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 购物车商品.
 */
public class MallCart implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cartId;
	private String goodsId;
	private String goodsImg;
	private String goodsName;
	/**
	 * BigDecimal keeps the price exact for money sums, and it stays null until it is set.
	 */
	private BigDecimal price;
	private String spec;
	/**
	 * The quantity reads as 0 until setCount is called.
	 */
	private int count;
	
	public void setCartId(String cartId) {
		this.cartId = cartId;
	}
	public String getCartId() {
		return cartId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}
	public String getGoodsImg() {
		return goodsImg;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setPrice(BigDecimal price) {
		this.price = price;
	}
	public BigDecimal getPrice() {
		return price;
	}
	public void setSpec(String spec) {
		this.spec = spec;
	}
	public String getSpec() {
		return spec;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getCount() {
		return count;
	}
}
