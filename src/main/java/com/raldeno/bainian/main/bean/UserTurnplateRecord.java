/*
 * Plain data holder for one draw record. Every value is a String kept exactly as set, so any date,
 * time or score formatting must happen before the setter is called.
 */
package com.raldeno.bainian.main.bean;

/**
 * 抽奖记录.
 */
public class UserTurnplateRecord {
	/**
	 * showTime_day and showTime_sed are separate fields and nothing here joins them, so a view
	 * that shows both must combine them itself.
	 */
	private String showTime_day;
	private String showTime_sed;
	private String prize;
	private String detail;
	private String showScore;
	
	public void setShowTime_day(String showTime_day) {
		this.showTime_day = showTime_day;
	}
	public String getShowTime_day() {
		return showTime_day;
	}
	public void setShowTime_sed(String showTime_sed) {
		this.showTime_sed = showTime_sed;
	}
	public String getShowTime_sed() {
		return showTime_sed;
	}
	public void setPrize(String prize) {
		this.prize = prize;
	}
	public String getPrize() {
		return prize;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getDetail() {
		return detail;
	}
	public void setShowScore(String showScore) {
		this.showScore = showScore;
	}
	public String getShowScore() {
		return showScore;
	}
}
