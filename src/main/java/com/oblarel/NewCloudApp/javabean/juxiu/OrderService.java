/*
 * Holds the data of one order as plain strings, plus one untyped tranData value, so it can be
 * passed around and serialized as a unit. There is no logic beyond getters, setters and toString.
 * No field is checked or converted, so prices, amounts, times and states keep whatever text the
 * caller stores. toString prints most fields but leaves out amount, orderId,
 * supportPayChannelManner, tradeFlowNo, receiveAddr, receiveInfoId, receiveMobile and sellerName.
 */
package com.oblarel.NewCloudApp.javabean.juxiu;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or retyping a field changes that id, and bytes written by the old shape then fail to
 * deserialize.
 */
public class OrderService implements Serializable {


      /**
       * Prices, counts and amounts are kept as text with no parsing. A value such as "12.50" or
       * "abc" is stored as given, and any arithmetic must be done and checked by the caller.
       */
      private String goodsPrice;
    private String goodsNum;
    private String goodsName;
    /**
     * This is the only field not typed as String. Serializing the bean throws
     * NotSerializableException if the object stored here at run time is not itself serializable.
     */
    private Object tranData ;
     private String payFlowNo;
    private String retFlowNo;
    private String orderTime;
    private String appId;
    private String merchantId;
    private String reserved1;
    private String flowNo;
    private String timestamp;
    private String orderNo;
    /**
     * totalAmt and amount are separate fields with no link between them here. Setting one never
     * updates the other.
     */
    private String totalAmt;
    private String supportPayChannel;
    private String supportPayBank;
    private String orderState;
    private String goodsImg;
    private String payFlowTime;
    private String goodsInfo;
    private String successTime;
    private String courierInfo;
    private String amount;
    private String orderId;
    private String supportPayChannelManner;
    private String tradeFlowNo;
    private String receiveAddr;
    private String receiveInfoId;
    private String receiveMobile;
    private String sellerName;

    @Override
    public String toString() {
        // Every field is concatenated directly, so an unset field prints as null. For example,
        // with only orderNo set to "A1", the output begins OrderService{flowNo='null',
        // timestamp='null', orderNo='A1'. tranData is printed without quotes, through its own
        // toString.
        return "OrderService{" +
                "flowNo='" + flowNo + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", totalAmt='" + totalAmt + '\'' +
                ", orderState='" + orderState + '\'' +
                ", supportPayChannel='" + supportPayChannel + '\'' +
                ", supportPayBank='" + supportPayBank + '\'' +
                ", payFlowNo='" + payFlowNo + '\'' +
                ", retFlowNo='" + retFlowNo + '\'' +
                ", orderTime='" + orderTime + '\'' +
                ", tranData=" + tranData +
                ", appId='" + appId + '\'' +
                ", merchantId='" + merchantId + '\'' +
                ", reserved1='" + reserved1 + '\'' +
                ", payFlowTime='" + payFlowTime + '\'' +
                ", goodsInfo='" + goodsInfo + '\'' +
                ", goodsImg='" + goodsImg + '\'' +
                ", successTime='" + successTime + '\'' +
                ", courierInfo='" + courierInfo + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", goodsPrice='" + goodsPrice + '\'' +
                ", goodsNum='" + goodsNum + '\'' +
                '}';
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    /**
     * Callers must cast the returned value to whatever type they stored, because nothing here
     * records that type.
     */
    public Object getTranData() {
        return tranData;
    }

    /**
     * Any object is accepted, including null. The value is stored by reference.
     */
    public void setTranData(Object tranData) {
        this.tranData = tranData;
    }

    public String getPayFlowNo() {
        return payFlowNo;
    }

    public void setPayFlowNo(String payFlowNo) {
        this.payFlowNo = payFlowNo;
    }

    public String getRetFlowNo() {
        return retFlowNo;
    }

    public void setRetFlowNo(String retFlowNo) {
        this.retFlowNo = retFlowNo;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getReserved1() {
        return reserved1;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    public String getFlowNo() {
        return flowNo;
    }

    public void setFlowNo(String flowNo) {
        this.flowNo = flowNo;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(String totalAmt) {
        this.totalAmt = totalAmt;
    }

    public String getSupportPayChannel() {
        return supportPayChannel;
    }

    public void setSupportPayChannel(String supportPayChannel) {
        this.supportPayChannel = supportPayChannel;
    }

    public String getSupportPayBank() {
        return supportPayBank;
    }

    public void setSupportPayBank(String supportPayBank) {
        this.supportPayBank = supportPayBank;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getPayFlowTime() {
        return payFlowTime;
    }

    public void setPayFlowTime(String payFlowTime) {
        this.payFlowTime = payFlowTime;
    }

    public String getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(String goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public String getSuccessTime() {
        return successTime;
    }

    public void setSuccessTime(String successTime) {
        this.successTime = successTime;
    }

    public String getCourierInfo() {
        return courierInfo;
    }

    public void setCourierInfo(String courierInfo) {
        this.courierInfo = courierInfo;
    }

    /**
     * This field is not part of the toString output. Log it separately if it is needed when
     * tracing.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * This field is also left out of toString, so a printed order cannot be matched to it by
     * orderId.
     */
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSupportPayChannelManner() {
        return supportPayChannelManner;
    }

    public void setSupportPayChannelManner(String supportPayChannelManner) {
        this.supportPayChannelManner = supportPayChannelManner;
    }

    public String getTradeFlowNo() {
        return tradeFlowNo;
    }

    public void setTradeFlowNo(String tradeFlowNo) {
        this.tradeFlowNo = tradeFlowNo;
    }

    /**
     * The receiver fields (receiveAddr, receiveInfoId, receiveMobile) are plain strings with no
     * format rule applied here.
     */
    public String getReceiveAddr() {
        return receiveAddr;
    }

    public void setReceiveAddr(String receiveAddr) {
        this.receiveAddr = receiveAddr;
    }

    public String getReceiveInfoId() {
        return receiveInfoId;
    }

    public void setReceiveInfoId(String receiveInfoId) {
        this.receiveInfoId = receiveInfoId;
    }

    public String getReceiveMobile() {
        return receiveMobile;
    }

    public void setReceiveMobile(String receiveMobile) {
        this.receiveMobile = receiveMobile;
    }

    public String getSellerName() {
        return sellerName;
    }

    /**
     * This field is the last one and is not printed by toString either.
     */
    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }
}
