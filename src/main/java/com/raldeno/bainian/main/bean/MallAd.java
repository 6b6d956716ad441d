/*
 * Plain data holder for one home-page ad: an image address, an int type code and a goods id. Each
 * setter and getter stores or returns the value unchanged, with no checks, so null passes straight
 * through.
 */
package com.raldeno.bainian.main.bean;

/**
 * 首页广告; type 2 打开上门推拿, 其他打开商品.
 */
public class MallAd {
	private String imgurl;
	private int type;
	private String goodsId;
	
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getGoodsId() {
		return goodsId;
	}
}
