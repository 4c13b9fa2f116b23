/*
 * Carries one order's details as fifteen string fields, from the trade log id and goods data to
 * the seller, price and recipient id. Nothing is parsed or checked: each setter stores its
 * argument as given and each getter returns it, so an unset field stays null. Being Serializable
 * lets an order travel whole wherever Java serialization is used, and toString prints every field
 * in declaration order for logging.
 */
package com.oblarel.NewCloudApp.javabean;

import java.io.Serializable;

/**
 * Every field is a String, which is itself Serializable, so default serialization covers the whole
 * object with no custom hooks.
 */
public class Order implements Serializable {

	private String tradeLogId;// 交易日志ID
	private String quality;// 质量指数
	private String credit;// 信义度指数
	private String message;// 提问
	private String buyerMsg;// 留言
	private String submitDate;// 订单提交时间
	private String status;// 状态
	private String goodsName;// 产品名称
	private String statusMsg;// 状态信息
	/**
	 * goodsNo, goodsName, goodsClassify, goodsType and price use the same names as the matching
	 * fields of Trade.
	 */
	private String goodsNo;// 产品编号
	private String goodsClassify;// 产品分类
	private String goodsType;// 产品分类
	private String sellerName;// 卖家名称
	/**
	 * Price is a string like every other field here, so a value such as "12.50" is kept verbatim
	 * and any arithmetic needs the caller to parse it first.
	 */
	private String price;// 价格
	private String receiveInfoId;// 收件人Id

	public String getReceiveInfoId() {
		return receiveInfoId;
	}

	public void setReceiveInfoId(String receiveInfoId) {
		this.receiveInfoId = receiveInfoId;
	}

	public String getBuyerMsg() {
		return buyerMsg;
	}

	public void setBuyerMsg(String buyerMsg) {
		this.buyerMsg = buyerMsg;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// Each value is wrapped in single quotes, so a null field prints as 'null' and cannot be
		// told apart from the literal text null.
		return "Order{" +
				"tradeLogId='" + tradeLogId + '\'' +
				", quality='" + quality + '\'' +
				", credit='" + credit + '\'' +
				", message='" + message + '\'' +
				", buyerMsg='" + buyerMsg + '\'' +
				", submitDate='" + submitDate + '\'' +
				", status='" + status + '\'' +
				", goodsName='" + goodsName + '\'' +
				", statusMsg='" + statusMsg + '\'' +
				", goodsNo='" + goodsNo + '\'' +
				", goodsClassify='" + goodsClassify + '\'' +
				", goodsType='" + goodsType + '\'' +
				", sellerName='" + sellerName + '\'' +
				", price='" + price + '\'' +
				", receiveInfoId='" + receiveInfoId + '\'' +
				'}';
	}

	public String getTradeLogId() {
		return tradeLogId;
	}

	public void setTradeLogId(String tradeLogId) {
		this.tradeLogId = tradeLogId;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSubmitDate() {
		return submitDate;
	}

	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}

	public String getGoodsNo() {
		return goodsNo;
	}

	public void setGoodsNo(String goodsNo) {
		this.goodsNo = goodsNo;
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

	public String getSellerName() {
		return sellerName;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
