/*
 * Plain data holder for one sign-up entry, with a getter and setter for each of its five string
 * fields. All of them start null, and nothing here checks their values, so phone is stored exactly
 * as given.
 */
package com.raldeno.bainian.health.bean;

/**
 * 报名记录.
 */
public class Sign {
	private String avatar;
	private String nickname;
	private String username;
	private String phone;
	private String content;
	
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getNickname() {
		return nickname;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUsername() {
		return username;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPhone() {
		return phone;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
}
