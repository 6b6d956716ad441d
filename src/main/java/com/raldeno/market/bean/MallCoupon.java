/*
 * Holder for one coupon offered at ordering, keeping the coupon id and the user's coupon id as
 * separate strings next to the coupon's price.
 */
package com.raldeno.market.bean;

import java.math.BigDecimal;

/**
 * 下单可用的优惠券.
 */
public class MallCoupon {
	private String couponId;
	private String userCouponId;
	private BigDecimal price;
	
	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}
	public String getCouponId() {
		return couponId;
	}
	public void setUserCouponId(String userCouponId) {
		this.userCouponId = userCouponId;
	}
	public String getUserCouponId() {
		return userCouponId;
	}
	public void setPrice(BigDecimal price) {
		this.price = price;
	}
	public BigDecimal getPrice() {
		return price;
	}
}
