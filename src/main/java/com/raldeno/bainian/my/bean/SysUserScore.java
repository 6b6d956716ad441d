/*
 * Plain data holder for one score record: content text, a Date time and a scoreExtend string. The
 * stored Date is returned as is, not copied.
 */
package com.raldeno.bainian.my.bean;

import java.util.Date;

/**
 * 积分记录.
 */
public class SysUserScore {
	private String content;
	private Date time;
	private String scoreExtend;
	
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
	public void setTime(Date time) {
		this.time = time;
	}
	public Date getTime() {
		return time;
	}
	public void setScoreExtend(String scoreExtend) {
		this.scoreExtend = scoreExtend;
	}
	public String getScoreExtend() {
		return scoreExtend;
	}
}
