/*
 * Serializable coordinate holder wrapping a double array, which is stored and returned by
 * reference.
 */
package com.raldeno.my.bean;

import java.io.Serializable;

/**
 * 坐标: location is {lng, lat}.
 */
public class Position implements Serializable {
	private static final long serialVersionUID = 1L;
	private double[] location;
	
	public void setLocation(double[] location) {
		this.location = location;
	}
	public double[] getLocation() {
		return location;
	}
}
