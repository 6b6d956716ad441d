/*
 * Carries one expert record and, in the same object, one row of the expert order list. Both groups
 * of fields sit side by side, and each use leaves the other group unset. getStatusName is the only
 * accessor with logic: it prefers the stored name and otherwise derives one from orderStatus
 * through OrderStatusEnum.
 */
package com.raldeno.bainian.vip.bean;

import com.raldeno.market.marketenum.OrderStatusEnum;
import java.io.Serializable;

/**
 * 专家, also a row of the expert order list (orderId ... orderStatus).
 */
public class Doctor implements Serializable {
	/**
	 * Fixed at 1L, so serialized copies from another build are accepted by id. Changing the type
	 * of an existing field can still make old data fail to read.
	 */
	private static final long serialVersionUID = 1L;
	private String doctorId;
	private String image;
	private String name;
	private String title;
	private String goodat;
	private String intro;
	private String hospitalName;
	private String departmentName;
	/**
	 * level is a boxed Double and may be null when unset. Unboxing it to double would then throw
	 * NullPointerException.
	 */
	private Double level;
	/**
	 * allocatedQuantity, totalAmount and postFee are primitives, so unset values read as 0 or 0.0,
	 * not null.
	 */
	private int allocatedQuantity;
	private String price;
	private String startTime;
	private String endTime;
	private String orderId;
	private String orderSn;
	private String statusName;
	private String hospitalDepartmentName;
	private String doctorName;
	private String appointTime;
	private String appointLength;
	private double totalAmount;
	private double postFee;
	/**
	 * Boxed so that null can mean no status. getStatusName checks for that before using it.
	 */
	private Integer orderStatus;
	
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	public String getDoctorId() {
		return doctorId;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getImage() {
		return image;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setGoodat(String goodat) {
		this.goodat = goodat;
	}
	public String getGoodat() {
		return goodat;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getIntro() {
		return intro;
	}
	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
	public String getHospitalName() {
		return hospitalName;
	}
	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
	public String getDepartmentName() {
		return departmentName;
	}
	public void setLevel(Double level) {
		this.level = level;
	}
	public Double getLevel() {
		return level;
	}
	public void setAllocatedQuantity(int allocatedQuantity) {
		this.allocatedQuantity = allocatedQuantity;
	}
	public int getAllocatedQuantity() {
		return allocatedQuantity;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPrice() {
		return price;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getEndTime() {
		return endTime;
	}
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
	/**
	 * This setter has no getter beside it. The getter is getStatusName at the end of the class,
	 * which carries the fallback logic.
	 */
	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}
	public void setHospitalDepartmentName(String hospitalDepartmentName) {
		this.hospitalDepartmentName = hospitalDepartmentName;
	}
	public String getHospitalDepartmentName() {
		return hospitalDepartmentName;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public void setAppointTime(String appointTime) {
		this.appointTime = appointTime;
	}
	public String getAppointTime() {
		return appointTime;
	}
	public void setAppointLength(String appointLength) {
		this.appointLength = appointLength;
	}
	public String getAppointLength() {
		return appointLength;
	}
	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}
	public double getTotalAmount() {
		return totalAmount;
	}
	public void setPostFee(double postFee) {
		this.postFee = postFee;
	}
	public double getPostFee() {
		return postFee;
	}
	public void setOrderStatus(Integer orderStatus) {
		this.orderStatus = orderStatus;
	}
	public Integer getOrderStatus() {
		return orderStatus;
	}
	/**
	 * Cases: a stored statusName is returned whatever orderStatus holds. With statusName and
	 * orderStatus both null it returns null without touching the enum. With statusName null and
	 * orderStatus 3 it returns OrderStatusEnum.getOrderStatusName(3).
	 */
	public String getStatusName() {
		// 没有状态名时由状态码得出
		return statusName != null || orderStatus == null ? statusName : OrderStatusEnum.getOrderStatusName(orderStatus);
	}
}
