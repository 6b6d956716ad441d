/*
 * Plain data holder for one comment, with a getter and setter per field and no logic. artId holds
 * an id string alongside the comment's own id and userId. Every field starts null until a setter
 * fills it.
 */
package com.raldeno.bainian.health.bean;

import java.util.Date;

/**
 * 帖子评论; type "1" 是回复别人的评论.
 */
public class Comment {
	private String id;
	private String artId;
	private String userId;
	private String avatar;
	private String nickname;
	private Date recTime;
	/**
	 * A string code, not a number, so compare it with equals; null means it was never set.
	 */
	private String type;
	private String reviewNickname;
	private String content;
	private String title;
	
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setArtId(String artId) {
		this.artId = artId;
	}
	public String getArtId() {
		return artId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserId() {
		return userId;
	}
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
	public void setRecTime(Date recTime) {
		this.recTime = recTime;
	}
	public Date getRecTime() {
		return recTime;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}
	public void setReviewNickname(String reviewNickname) {
		this.reviewNickname = reviewNickname;
	}
	public String getReviewNickname() {
		return reviewNickname;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
}
