/*
 * A mutable, Serializable bag of string fields for one order. Values are set through setters
 * before a request and read back through getters. Nothing here checks, parses or defaults a value,
 * so every amount, count and flag is carried as text exactly as given, and an unset field stays
 * null. toString prints all fields on one line in declaration order.
 */
package com.oblarel.NewCloudApp.javabean;

import java.io.Serializable;

/**
 * An order the client builds and sends (/order/createOrder, /order/createOrderAndPay,
 * /order/selectList). totalAmout is spelled as the server names the key.
 */
public class OrderClient implements Serializable {

    private String title;
    private String location;
    private String orderNo;
    private String buyerId;
    private String transType;
    /**
     * Kept as text exactly as set, with no parsing or rounding, so "12.5" and "12.50" stay two
     * different values.
     */
    private String totalAmout;
    private String goodsName;
    private String goodsNo;
    /**
     * goodsNum and price are text like totalAmout, and nothing here computes the total from them,
     * so each of the three is set on its own.
     */
    private String goodsNum;
    private String price;
    private String reserved1;
    private String receiveInfoId;
    /**
     * payChannel and payBank are separate free texts; no link between them is checked here.
     */
    private String payChannel;
    private String payBank;
    private String type;
    private String quality;
    private String message;
    /**
     * orderState is raw text; no fixed set of states is checked.
     */
    private String orderState;
    /**
     * goodsInfo and orderBy have getters but no setters in this class, so here they can only be
     * read.
     */
    private String goodsInfo;
    private String orderBy;
    /**
     * The page number is text set through setPageNo, with no check that it is numeric or positive.
     */
    private String pageNo;
    private String supportPayChannelManner;
    /**
     * name and phone have setters but no getters, so their values show only through toString.
     */
    private String name;
    private String phone;
    private String needDelivery;
    private String originalOrderNo;
    private String reqIp;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getTotalAmout() {
        return totalAmout;
    }

    public void setTotalAmout(String totalAmout) {
        this.totalAmout = totalAmout;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsNo() {
        return goodsNo;
    }

    public void setGoodsNo(String goodsNo) {
        this.goodsNo = goodsNo;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getReserved1() {
        return reserved1;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    public String getReceiveInfoId() {
        return receiveInfoId;
    }

    public void setReceiveInfoId(String receiveInfoId) {
        this.receiveInfoId = receiveInfoId;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getPayBank() {
        return payBank;
    }

    public void setPayBank(String payBank) {
        this.payBank = payBank;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getGoodsInfo() {
        return goodsInfo;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getSupportPayChannelManner() {
        return supportPayChannelManner;
    }

    public void setSupportPayChannelManner(String supportPayChannelManner) {
        this.supportPayChannelManner = supportPayChannelManner;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNeedDelivery() {
        return needDelivery;
    }

    public void setNeedDelivery(String needDelivery) {
        this.needDelivery = needDelivery;
    }

    @Override
    public String toString() {
        // Joins every field in declaration order, each in single quotes with no escaping. An unset
        // field prints as 'null', so a new object gives OrderClient{title='null', location='null',
        // ... reqIp='null'}.
        return "OrderClient{" +
                "title='" + title + '\'' +
                ", location='" + location + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", buyerId='" + buyerId + '\'' +
                ", transType='" + transType + '\'' +
                ", totalAmout='" + totalAmout + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", goodsNo='" + goodsNo + '\'' +
                ", goodsNum='" + goodsNum + '\'' +
                ", price='" + price + '\'' +
                ", reserved1='" + reserved1 + '\'' +
                ", receiveInfoId='" + receiveInfoId + '\'' +
                ", payChannel='" + payChannel + '\'' +
                ", payBank='" + payBank + '\'' +
                ", type='" + type + '\'' +
                ", quality='" + quality + '\'' +
                ", message='" + message + '\'' +
                ", orderState='" + orderState + '\'' +
                ", goodsInfo='" + goodsInfo + '\'' +
                ", orderBy='" + orderBy + '\'' +
                ", pageNo='" + pageNo + '\'' +
                ", supportPayChannelManner='" + supportPayChannelManner + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", needDelivery='" + needDelivery + '\'' +
                ", originalOrderNo='" + originalOrderNo + '\'' +
                ", reqIp='" + reqIp + '\'' +
                '}';
    }
}
