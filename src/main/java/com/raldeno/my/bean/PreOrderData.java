/*
 * Totals shown before an order is placed: item count, amount and postage, all kept as strings
 * exactly as set, with no parsing or arithmetic here.
 */
package com.raldeno.my.bean;

/**
 * 下单前的合计.
 */
public class PreOrderData {
	private String totalCount;
	private String totalAmount;
	private String totalPostFee;
	
	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
	public String getTotalCount() {
		return totalCount;
	}
	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}
	public String getTotalAmount() {
		return totalAmount;
	}
	public void setTotalPostFee(String totalPostFee) {
		this.totalPostFee = totalPostFee;
	}
	public String getTotalPostFee() {
		return totalPostFee;
	}
}
