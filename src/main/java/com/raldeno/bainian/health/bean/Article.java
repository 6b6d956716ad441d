/*
 * Plain data holder for one health-circle post, with a getter and setter per field and no logic.
 * Besides the post's own text, picture path and author details, it carries its sign-up list, its
 * vote and its comments as Sign, Vote and Comment objects. No field has an initial value, so every
 * list and object stays null until a setter fills it.
 */
package com.raldeno.bainian.health.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 健康圈帖子; recTime 发布时间, childType "0" 报名 "1" 投票, isSign/isVote "Y" 已参与.
 */
public class Article {
	private String id;
	private String userId;
	private String avatar;
	private String nickname;
	private Date recTime;
	private String content;
	private String picpath;
	private String childType;
	/**
	 * isSign and isVote are strings, not booleans; compare them with equals on the constant, since
	 * either may be null.
	 */
	private String isSign;
	private String isVote;
	/**
	 * signList is typed as List, but commentList is ArrayList, so setCommentList accepts only an
	 * ArrayList.
	 */
	private List<Sign> signList;
	private Vote vote;
	private ArrayList<Comment> commentList;
	
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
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
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}
	public String getPicpath() {
		return picpath;
	}
	public void setChildType(String childType) {
		this.childType = childType;
	}
	public String getChildType() {
		return childType;
	}
	public void setIsSign(String isSign) {
		this.isSign = isSign;
	}
	public String getIsSign() {
		return isSign;
	}
	public void setIsVote(String isVote) {
		this.isVote = isVote;
	}
	public String getIsVote() {
		return isVote;
	}
	public void setSignList(List<Sign> signList) {
		this.signList = signList;
	}
	public List<Sign> getSignList() {
		return signList;
	}
	public void setVote(Vote vote) {
		this.vote = vote;
	}
	public Vote getVote() {
		return vote;
	}
	public void setCommentList(ArrayList<Comment> commentList) {
		this.commentList = commentList;
	}
	public ArrayList<Comment> getCommentList() {
		return commentList;
	}
}
