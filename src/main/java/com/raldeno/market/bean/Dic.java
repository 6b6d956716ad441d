/*
 * Holder that pairs a fee item's name with an exact BigDecimal price; neither value is checked.
 */
package com.raldeno.market.bean;

import java.math.BigDecimal;

/**
 * 药费项.
 */
public class Dic {
	private String name;
	private BigDecimal price;
	
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setPrice(BigDecimal price) {
		this.price = price;
	}
	public BigDecimal getPrice() {
		return price;
	}
}
