/*
 * One holder shared by two shapes of dictionary entry. Fields that an entry does not use stay at
 * their defaults: 0 for id and null for the Strings.
 */
package com.raldeno.bainian.my.bean;

/**
 * 字典项: 充值套餐 (id, money, coupon) 或说明文字 (value, couponId).
 */
public class SysDataDict {
	/**
	 * id is an int, so a missing id reads as 0, never as null.
	 */
	private int id;
	private String money;
	private String coupon;
	private String couponId;
	private String value;
	
	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getMoney() {
		return money;
	}
	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}
	public String getCoupon() {
		return coupon;
	}
	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}
	public String getCouponId() {
		return couponId;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}
}
