/*
 * Plain data holder for one medicine line. goodsId, quantity and spec are all Strings, stored and
 * returned exactly as set.
 */
package com.raldeno.bainian.medicine.bean;

/**
 * 自选药一项; every getter is sent as a key of goodsList.
 */
public class Medicine {
	/**
	 * MedicineAdapter shows this field as the row's name text.
	 */
	private String goodsId;
	private String quantity;
	private String spec;
	
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setSpec(String spec) {
		this.spec = spec;
	}
	public String getSpec() {
		return spec;
	}
}
