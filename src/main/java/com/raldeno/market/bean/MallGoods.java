/*
 * Holder for one goods item as lists and detail screens show it: identity, price, thumbnail,
 * description, counters, reviews and two image lists, with getters and setters only. Nothing is
 * derived or checked, and each setter stores the given reference as is. So every list may be null
 * until set, and the counters are boxed Integers that can be null.
 */
package com.raldeno.market.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * 商品; storedFlag 收藏标记 (CollectionEnum).
 */
public class MallGoods {
	private String goodsId;
	private String name;
	/**
	 * BigDecimal keeps the price exact; GoodsCallback receives the whole MallGoods, price
	 * included, when the buy button is tapped.
	 */
	private BigDecimal price;
	private String thumbnailUrl;
	private String description;
	/**
	 * Boxed, so a caller that unboxes it must check for null first.
	 */
	private Integer salesCnt;
	private int storedFlag;
	/**
	 * Kept apart from goodsReviewList and not recomputed from that list's size.
	 */
	private Integer reviewsCnt;
	private List<MallGoodsReview> goodsReviewList;
	/**
	 * Image URLs as plain strings, stored by reference in the order the setter received them.
	 */
	private List<String> goodsImgList;
	private List<String> goodsDescImgList;
	private String type;
	
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setPrice(BigDecimal price) {
		this.price = price;
	}
	public BigDecimal getPrice() {
		return price;
	}
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return description;
	}
	public void setSalesCnt(Integer salesCnt) {
		this.salesCnt = salesCnt;
	}
	public Integer getSalesCnt() {
		return salesCnt;
	}
	public void setStoredFlag(int storedFlag) {
		this.storedFlag = storedFlag;
	}
	public int getStoredFlag() {
		return storedFlag;
	}
	public void setReviewsCnt(Integer reviewsCnt) {
		this.reviewsCnt = reviewsCnt;
	}
	public Integer getReviewsCnt() {
		return reviewsCnt;
	}
	public void setGoodsReviewList(List<MallGoodsReview> goodsReviewList) {
		this.goodsReviewList = goodsReviewList;
	}
	public List<MallGoodsReview> getGoodsReviewList() {
		return goodsReviewList;
	}
	public void setGoodsImgList(List<String> goodsImgList) {
		this.goodsImgList = goodsImgList;
	}
	public List<String> getGoodsImgList() {
		return goodsImgList;
	}
	public void setGoodsDescImgList(List<String> goodsDescImgList) {
		this.goodsDescImgList = goodsDescImgList;
	}
	public List<String> getGoodsDescImgList() {
		return goodsDescImgList;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}
}
