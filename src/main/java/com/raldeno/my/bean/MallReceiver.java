/*
 * Serializable delivery address holding the contact name and phone, area, address and detail text,
 * a city id, a default flag and optional coordinates.
 */
package com.raldeno.my.bean;

import java.io.Serializable;

/**
 * 收货地址; isDefault 1 是默认地址.
 */
public class MallReceiver implements Serializable {
	private static final long serialVersionUID = 1L;
	private String receiverId;
	private String name;
	private String phone;
	private String area;
	private String address;
	private String detailAddress;
	/**
	 * cityId and isDefault are primitives, so an unset value reads as 0 and not as the 1 that
	 * marks the default address.
	 */
	private int cityId;
	private int isDefault;
	/**
	 * lat and lng are boxed Doubles, so they stay null when no coordinates were set, and callers
	 * must check them before unboxing.
	 */
	private Double lat;
	private Double lng;
	
	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}
	public String getReceiverId() {
		return receiverId;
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
	public void setArea(String area) {
		this.area = area;
	}
	public String getArea() {
		return area;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAddress() {
		return address;
	}
	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}
	public String getDetailAddress() {
		return detailAddress;
	}
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	public int getCityId() {
		return cityId;
	}
	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
	public int getIsDefault() {
		return isDefault;
	}
	public void setLat(Double lat) {
		this.lat = lat;
	}
	public Double getLat() {
		return lat;
	}
	public void setLng(Double lng) {
		this.lng = lng;
	}
	public Double getLng() {
		return lng;
	}
}
