/*
 * Holds a user's profile as plain fields with getters and setters, serializable for saving with
 * ObjUtil. Its clientId is what UserLoginUtility checks for login. The password is kept only in
 * memory.
 */
package com.raldeno.main.bean;

import java.io.Serializable;

/**
 * 用户; kept by UserSingleton and saved with ObjUtil.
 */
public class SysUser implements Serializable {
	/**
	 * Fixed so saved files stay readable after compatible field changes; changing it makes earlier
	 * saves fail to read, so ObjUtil.readObject returns null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * A blank value or the text "null" makes isLogin return false.
	 */
	private String clientId;
	private String nickname;
	private String avatar;
	private String phone;
	/**
	 * After a user is read back from disk this field is null, so any code needing the password
	 * must set it again.
	 */
	private transient String password; // 不随用户存盘
	private String name;
	private String sex;
	private String birthDay;
	private String addr;
	private String cityId;
	private String expertNum;
	private String refferCode;
	private String expertLevel;
	/**
	 * Boxed and possibly null; unboxing it into a double without a check throws.
	 */
	private Double praixeNum;
	
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	public String getClientId() {
		return clientId;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getNickname() {
		return nickname;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPhone() {
		return phone;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPassword() {
		return password;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getSex() {
		return sex;
	}
	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}
	public String getBirthDay() {
		return birthDay;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getAddr() {
		return addr;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getCityId() {
		return cityId;
	}
	public void setExpertNum(String expertNum) {
		this.expertNum = expertNum;
	}
	public String getExpertNum() {
		return expertNum;
	}
	public void setRefferCode(String refferCode) {
		this.refferCode = refferCode;
	}
	public String getRefferCode() {
		return refferCode;
	}
	public void setExpertLevel(String expertLevel) {
		this.expertLevel = expertLevel;
	}
	public String getExpertLevel() {
		return expertLevel;
	}
	public void setPraixeNum(Double praixeNum) {
		this.praixeNum = praixeNum;
	}
	public Double getPraixeNum() {
		return praixeNum;
	}
}
