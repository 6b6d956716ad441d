/*
 * Plain data holder for one city: id, display name and index letters, each a String stored and
 * returned exactly as set, with no checks.
 */
package com.raldeno.bainian.main.bean;

/**
 * 城市; charindex 拼音首字母.
 */
public class SysCascadeDistrict {
	private String id;
	private String name;
	private String charindex;
	
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setCharindex(String charindex) {
		this.charindex = charindex;
	}
	public String getCharindex() {
		return charindex;
	}
}
