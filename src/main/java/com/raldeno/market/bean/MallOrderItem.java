/*
 * Holder for one goods line of an order: goods id, image, name, spec, unit price and quantity,
 * plus a review score and content.
 */
package com.raldeno.market.bean;

import java.math.BigDecimal;

/**
 * 订单中的商品; score and content are filled in by the review screen.
 */
public class MallOrderItem {
	private String goodsId;
	private String goodsImg;
	private String goodsName;
	private String spec;
	/**
	 * Unit price only; nothing here multiplies it by quantity.
	 */
	private BigDecimal price;
	private Integer quantity;
	/**
	 * Primitive int, so a line that was never rated reads 0 rather than null.
	 */
	private int score;
	private String content;
	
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
	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}
	public Integer getQuantity() {
		return quantity;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getScore() {
		return score;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
}
