/*
 * Plain data holder for one hospital department: an id and a name, each stored and returned
 * unchanged.
 */
package com.raldeno.bainian.vip.bean;

/**
 * 医院科室.
 */
public class HospitalDepartment {
	private String departmentId;
	private String name;
	
	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}
	public String getDepartmentId() {
		return departmentId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
}
