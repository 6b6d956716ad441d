/*
 * Plain data holder for one date entry: three strings (date, showDate and week), each set and read
 * through its own getter and setter.
 */
package com.raldeno.bainian.vip.bean;

public class DoctorDate {
	private String date;
	private String showDate;
	private String week;
	
	public void setDate(String date) {
		this.date = date;
	}
	public String getDate() {
		return date;
	}
	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}
	public String getShowDate() {
		return showDate;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public String getWeek() {
		return week;
	}
}
