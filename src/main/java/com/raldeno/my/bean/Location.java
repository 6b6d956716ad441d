/*
 * Serializable value for a chosen place: its display name, its address text and a Position with
 * its coordinates. LocationAdapter builds one per search result through the setters.
 */
package com.raldeno.my.bean;

import java.io.Serializable;

/**
 * 选中的地点.
 */
public class Location implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String address;
	private Position position;
	
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAddress() {
		return address;
	}
	public void setPosition(Position position) {
		this.position = position;
	}
	public Position getPosition() {
		return position;
	}
}
