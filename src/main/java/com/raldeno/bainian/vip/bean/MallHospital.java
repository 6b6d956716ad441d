/*
 * Plain data holder for one hospital: id, image address, name, rank and num, all Strings kept
 * exactly as set and never parsed here.
 */
package com.raldeno.bainian.vip.bean;

/**
 * 医院.
 */
public class MallHospital {
	private String hospitalId;
	private String image;
	private String name;
	/**
	 * rank is text, so any ordering by it compares characters, not numbers.
	 */
	private String rank;
	private String num;
	
	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}
	public String getHospitalId() {
		return hospitalId;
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
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getRank() {
		return rank;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getNum() {
		return num;
	}
}
