/*
 * Describes one goods listing as ten string fields, set all at once through the full constructor
 * or one by one after the empty constructor. The LOGISTICS constants supply the codes "1" and "0",
 * but setNeedLogistics stores any string without checking it against them. Field.trade declares a
 * column for each of the ten fields under the same name and in the constructor's order, so a row
 * maps straight onto this class.
 */
package com.oblarel.NewCloudApp.javabean;

import java.io.Serializable;

public class Trade implements Serializable {

	/** 不需要物流 */
	public static final String LOGISTICS_NOT_NEED = "0";
	/** 需要物流 */
	public static final String LOGISTICS_NEED = "1";
	private String goodsNo;
	private String goodsName;
	private String price;// 价格
	private String goodsClassify;// 产品类别
	private String goodsType;// 商品类别
	private String needLogistics;
	private String imgUrl;// 产品Url

	/**
	 * views, favTimes and shareTimes are counts held as strings, so "15" stays text and must be
	 * parsed by whoever sums or compares them.
	 */
	private String views;
	private String favTimes;
	private String shareTimes;

	/**
	 * Arguments are positional and all Strings, so swapping two, e.g. views and favTimes, still
	 * compiles and stores each value in the other's field.
	 */
	public Trade(String goodsNo, String goodsName, String price,
			String goodsClassify, String goodsType, String needLogistics,
			String imgUrl, String views, String favTimes, String shareTimes) {
		super();
		this.goodsNo = goodsNo;
		this.goodsName = goodsName;
		this.price = price;
		this.goodsClassify = goodsClassify;
		this.goodsType = goodsType;
		this.needLogistics = needLogistics;
		this.imgUrl = imgUrl;
		this.views = views;
		this.favTimes = favTimes;
		this.shareTimes = shareTimes;
	}

	/**
	 * Leaves every field null until its setter is called.
	 */
	public Trade() {
	}

	public String getGoodsNo() {
		return goodsNo;
	}

	public void setGoodsNo(String goodsNo) {
		this.goodsNo = goodsNo;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getGoodsClassify() {
		return goodsClassify;
	}

	public void setGoodsClassify(String goodsClassify) {
		this.goodsClassify = goodsClassify;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	public String getNeedLogistics() {
		return needLogistics;
	}

	public void setNeedLogistics(String needLogistics) {
		this.needLogistics = needLogistics;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getFavTimes() {
		return favTimes;
	}

	public void setFavTimes(String favTimes) {
		this.favTimes = favTimes;
	}

	public String getShareTimes() {
		return shareTimes;
	}

	public void setShareTimes(String shareTimes) {
		this.shareTimes = shareTimes;
	}

	/**
	 * Prints the fields in reverse declaration order, shareTimes first and goodsNo last.
	 */
	@Override
	public String toString() {
		return "Trade{" +
				"shareTimes='" + shareTimes + '\'' +
				", favTimes='" + favTimes + '\'' +
				", views='" + views + '\'' +
				", imgUrl='" + imgUrl + '\'' +
				", needLogistics='" + needLogistics + '\'' +
				", goodsType='" + goodsType + '\'' +
				", goodsClassify='" + goodsClassify + '\'' +
				", price='" + price + '\'' +
				", goodsName='" + goodsName + '\'' +
				", goodsNo='" + goodsNo + '\'' +
				'}';
	}

}
