/*
 * Plain data holder for one coupon: the amount, a type name, send and end times, and a condition
 * text. The Date getters return the stored objects themselves, so changing a returned Date changes
 * this coupon too.
 */
package com.raldeno.bainian.my.bean;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 我的优惠券.
 */
public class MallCoupon {
	/**
	 * BigDecimal keeps the amount exact, so adding 0.1 and 0.2 gives 0.3 with no binary rounding.
	 */
	private BigDecimal price;
	private String typeName;
	private Date sendTime;
	private Date endTime;
	private String conditions;
	
	public void setPrice(BigDecimal price) {
		this.price = price;
	}
	public BigDecimal getPrice() {
		return price;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}
	public Date getSendTime() {
		return sendTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public void setConditions(String conditions) {
		this.conditions = conditions;
	}
	public String getConditions() {
		return conditions;
	}
}
