/*
 * Plain data holder for one nearby store. All seven fields are Strings kept exactly as set,
 * including distance, so any number or unit formatting comes from whatever fills them.
 */
package com.raldeno.bainian.nearby.bean;

/**
 * 附近门店; the key adress is spelled as the server sends it.
 */
public class MallStore {
	private String storeId;
	private String storeName;
	private String photo;
	/**
	 * distance is text, so sorting by it compares characters: "10" comes before "9" unless it is
	 * parsed to a number first.
	 */
	private String distance;
	private String adress;
	private String phone;
	private String intro;
	
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public String getStoreId() {
		return storeId;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getPhoto() {
		return photo;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getDistance() {
		return distance;
	}
	public void setAdress(String adress) {
		this.adress = adress;
	}
	public String getAdress() {
		return adress;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPhone() {
		return phone;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getIntro() {
		return intro;
	}
}
