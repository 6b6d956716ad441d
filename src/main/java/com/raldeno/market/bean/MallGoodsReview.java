/*
 * Holder for one review line: reviewer avatar and name, an Integer score, the add time as text,
 * the chosen spec and the content. MallOrder reuses it for an order's own review.
 */
package com.raldeno.market.bean;

/**
 * 商品评价.
 */
public class MallGoodsReview {
	private String avatar;
	private String userName;
	private Integer score;
	/**
	 * Already formatted for display, so nothing here parses or compares dates.
	 */
	private String formattedAddTime;
	private String spec;
	private String content;
	
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserName() {
		return userName;
	}
	public void setScore(Integer score) {
		this.score = score;
	}
	public Integer getScore() {
		return score;
	}
	public void setFormattedAddTime(String formattedAddTime) {
		this.formattedAddTime = formattedAddTime;
	}
	public String getFormattedAddTime() {
		return formattedAddTime;
	}
	public void setSpec(String spec) {
		this.spec = spec;
	}
	public String getSpec() {
		return spec;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
}
