/*
 * Serializable holder of a category id and its display name; MassageCatPopupWindow lists the names
 * and hands the whole object back on a tap.
 */
package com.raldeno.market.bean;

import java.io.Serializable;

/**
 * 分类.
 */
public class MallCategory implements Serializable {
	private static final long serialVersionUID = 1L;
	private String categoryId;
	private String name;
	
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public String getCategoryId() {
		return categoryId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
}
