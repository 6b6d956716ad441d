/*
 * System message record holding an id, its text and two int codes, type and dealFlag, whose
 * meanings come from the enums named in the class note; an unset int reads as 0.
 */
package com.raldeno.my.bean;

/**
 * 系统消息; type is a MessageReceiveEnum, dealFlag a MessageReadEnum state.
 */
public class SysNotice {
	private String noticeId;
	private String content;
	private int type;
	private int dealFlag;
	
	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}
	public String getNoticeId() {
		return noticeId;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	public void setDealFlag(int dealFlag) {
		this.dealFlag = dealFlag;
	}
	public int getDealFlag() {
		return dealFlag;
	}
}
