/*
 * Holder for one order of any kind named by the type string. It covers order numbers, status,
 * money fields, the goods lines, contact and address data, times already formatted as text, the
 * assigned expert and fee items. The status name is the only derived value: getOrderStatusName
 * returns a stored name first and otherwise looks orderStatus up in OrderStatusEnum. No field is
 * validated or computed from the others, so totalAmount is not summed from goodsList or the fee
 * list.
 */
package com.raldeno.market.bean;

import com.raldeno.market.marketenum.OrderStatusEnum;
import java.math.BigDecimal;
import java.util.List;

/**
 * 订单 (商城, 推拿, 中药); orderStatus is an OrderStatusEnum code.
 */
public class MallOrder {
	private String orderId;
	private String orderSn;
	private String type;
	/**
	 * Boxed so a missing status stays null; getOrderStatusName relies on that to skip the enum
	 * lookup.
	 */
	private Integer orderStatus;
	/**
	 * Only written through the setter; there is no plain getter, and the derived getter at the
	 * bottom reads this field first.
	 */
	private String orderStatusName;
	/**
	 * Primitive int, so an order that never got a review status reads 0.
	 */
	private int reviewStatus;
	private BigDecimal totalAmount;
	private BigDecimal postFee;
	private BigDecimal sendFee;
	/**
	 * Boxed and possibly null; nothing here adds it up from the quantities in goodsList.
	 */
	private Integer productTotalQuantity;
	/**
	 * Held as text, unlike the BigDecimal money fields, so it must be converted before any
	 * arithmetic with them.
	 */
	private String preFee;
	/**
	 * Goods lines of the order; the same MallOrderItem objects carry the score and content when a
	 * review is written.
	 */
	private List<MallOrderItem> goodsList;
	private String name;
	private String phone;
	private String address;
	private String cityId;
	private String clientId;
	private String avatar;
	private String memo;
	private String des;
	private String bnytAddr;
	/**
	 * A single String, unlike the image lists of MallGoods; any splitting into several images is
	 * left to the caller.
	 */
	private String images;
	/**
	 * These four times arrive as display strings, so sorting or comparing them needs parsing
	 * first.
	 */
	private String formattedPostTime;
	private String formattedAddTime;
	private String formattedPaymentTime;
	private String formattedEndTime;
	private String expertId;
	private String expertName;
	private String expertAvatar;
	private String expertLevel;
	private String expertPhone;
	/**
	 * Fee items as Dic name and price pairs; their prices are not folded into totalAmount here.
	 */
	private List<Dic> list;
	private MallGoodsReview orderReview;
	
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}
	public String getOrderSn() {
		return orderSn;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}
	public void setOrderStatus(Integer orderStatus) {
		this.orderStatus = orderStatus;
	}
	public Integer getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatusName(String orderStatusName) {
		this.orderStatusName = orderStatusName;
	}
	public void setReviewStatus(int reviewStatus) {
		this.reviewStatus = reviewStatus;
	}
	public int getReviewStatus() {
		return reviewStatus;
	}
	public void setTotalAmount(BigDecimal totalAmount) {
		this.totalAmount = totalAmount;
	}
	public BigDecimal getTotalAmount() {
		return totalAmount;
	}
	public void setPostFee(BigDecimal postFee) {
		this.postFee = postFee;
	}
	public BigDecimal getPostFee() {
		return postFee;
	}
	public void setSendFee(BigDecimal sendFee) {
		this.sendFee = sendFee;
	}
	public BigDecimal getSendFee() {
		return sendFee;
	}
	public void setProductTotalQuantity(Integer productTotalQuantity) {
		this.productTotalQuantity = productTotalQuantity;
	}
	public Integer getProductTotalQuantity() {
		return productTotalQuantity;
	}
	public void setPreFee(String preFee) {
		this.preFee = preFee;
	}
	public String getPreFee() {
		return preFee;
	}
	public void setGoodsList(List<MallOrderItem> goodsList) {
		this.goodsList = goodsList;
	}
	public List<MallOrderItem> getGoodsList() {
		return goodsList;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPhone() {
		return phone;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAddress() {
		return address;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getCityId() {
		return cityId;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	public String getClientId() {
		return clientId;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getMemo() {
		return memo;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public String getDes() {
		return des;
	}
	public void setBnytAddr(String bnytAddr) {
		this.bnytAddr = bnytAddr;
	}
	public String getBnytAddr() {
		return bnytAddr;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public String getImages() {
		return images;
	}
	public void setFormattedPostTime(String formattedPostTime) {
		this.formattedPostTime = formattedPostTime;
	}
	public String getFormattedPostTime() {
		return formattedPostTime;
	}
	public void setFormattedAddTime(String formattedAddTime) {
		this.formattedAddTime = formattedAddTime;
	}
	public String getFormattedAddTime() {
		return formattedAddTime;
	}
	public void setFormattedPaymentTime(String formattedPaymentTime) {
		this.formattedPaymentTime = formattedPaymentTime;
	}
	public String getFormattedPaymentTime() {
		return formattedPaymentTime;
	}
	public void setFormattedEndTime(String formattedEndTime) {
		this.formattedEndTime = formattedEndTime;
	}
	public String getFormattedEndTime() {
		return formattedEndTime;
	}
	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}
	public String getExpertId() {
		return expertId;
	}
	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}
	public String getExpertName() {
		return expertName;
	}
	public void setExpertAvatar(String expertAvatar) {
		this.expertAvatar = expertAvatar;
	}
	public String getExpertAvatar() {
		return expertAvatar;
	}
	public void setExpertLevel(String expertLevel) {
		this.expertLevel = expertLevel;
	}
	public String getExpertLevel() {
		return expertLevel;
	}
	public void setExpertPhone(String expertPhone) {
		this.expertPhone = expertPhone;
	}
	public String getExpertPhone() {
		return expertPhone;
	}
	public void setList(List<Dic> list) {
		this.list = list;
	}
	public List<Dic> getList() {
		return list;
	}
	public void setOrderReview(MallGoodsReview orderReview) {
		this.orderReview = orderReview;
	}
	public MallGoodsReview getOrderReview() {
		return orderReview;
	}
	/**
	 * A name stored through the setter wins even when it disagrees with orderStatus. With both
	 * fields null the result is null and OrderStatusEnum is never called, so the lookup never
	 * receives a null code.
	 */
	public String getOrderStatusName() {
		// 没有状态名时由状态码得出
		return orderStatusName != null || orderStatus == null ? orderStatusName : OrderStatusEnum.getOrderStatusName(orderStatus);
	}
}
