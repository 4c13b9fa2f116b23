/*
 * Maps trade status codes to Chinese display labels and picks the label for an order's action
 * button. The codes are the numeric strings "0" to "18" (with no "9") and the named status
 * constants declared here. The static initializer fills codeValue once when the class loads, and
 * nothing here changes it afterwards. getActionText answers the common order states itself and
 * hands every other code to getValues, so both methods end at the same fallback label for unknown
 * codes.
 */
package com.oblarel.NewCloudApp.javabean.juxiu;

import java.util.HashMap;
import java.util.Map;

public class OrderCode {

    public static final String PENDING_SEND = "PENDING_SEND";

    public static final String SELLER_SENT = "SELLER_SENT";

    public static final String TRADE_SUCCESS = "TRADE_SUCCESS";

    public static final String WAIT_SEND = "WAIT_SEND";

    public static final String WAIT = "WAIT";

    public static final String PAY_FAILURE = "PAY_FAILURE";

    public static final String PAY_TIME_OUT = "PAY_TIME_OUT";

    public static final String CLOSED = "CLOSED";

    /**
     * Status "5" gets a named constant because it is a compile-time constant, so it can serve both
     * as a map key and as a switch case label in getActionText.
     */
    public static final String TEA_SELLER_SEND = "5";
    /**
     * Raw map from status code string to display label; callers get the values back only through
     * getValues, which casts them to String.
     */
    private static Map codeValue;

    static {
        codeValue = new HashMap();
        codeValue.put("0", "未生效的交易");
        codeValue.put("1", "等待买家付款");
        codeValue.put("2", "交易已创建，等待卖家确认");
        codeValue.put("3", "确认买家付款中，暂勿发货");
        codeValue.put("4", "买家已付款，等待卖家发货");
        codeValue.put(TEA_SELLER_SEND, "卖家已发货，买家确认中");
        codeValue.put("6", "买家确认收到货，等待支付宝打款给卖家");
        codeValue.put("7", "交易成功结束");
        codeValue.put("8", "交易中途关闭(未完成)");
        codeValue.put("10", "等待卖家同意退款");
        codeValue.put("11", "卖家拒绝买家条件，等待买家修改条件");
        codeValue.put("12", "卖家同意退款，等待买家退货");
        codeValue.put("13", "等待卖家收货");
        codeValue.put("14", "双方已经一致，等待支付宝退款");
        codeValue.put("15", "支付宝处理中");
        codeValue.put("16", "结束的退款");
        codeValue.put("17", "退款成功");
        codeValue.put("18", "退款关闭");
        codeValue.put(WAIT, "待付款");
        codeValue.put(PENDING_SEND, "待发货");
        codeValue.put(SELLER_SENT, "已发货");
        codeValue.put(TRADE_SUCCESS, "交易成功");
        codeValue.put(PAY_FAILURE, "支付失败");
        codeValue.put(PAY_TIME_OUT, "订单关闭");
        codeValue.put(CLOSED, "交易关闭");
    }


    /**
     * Returns the stored label, or the fixed fallback "已失效" for any code not in the map, for
     * example "9" or "-1".
     */
    public static String getValues(String code) {
        if (codeValue.containsKey(code)) {
            return (String) codeValue.get(code);
        } else {
            return "已失效";
        }

    }

    /**
     * Codes "0" to "4" give the cancel-order text, "8" already cancelled, "5" confirm receipt, and
     * "6" or "7" trade success. The refund codes "10" to "18" and the named statuses fall through
     * to getValues and show their stored label.
     */
    public static String getActionText(String tradeStatus) {
        // A switch on a null String throws NullPointerException, so null becomes "-1". No key
        // matches "-1", so the default branch returns the fallback label.
        if (tradeStatus == null) {
            tradeStatus = "-1";
        }
        switch (tradeStatus) {
            case "0":
            case "1":
            case "2":
            case "3":
            case "4":
                return "取消订单";
            case "8":
                return "订单已取消";
            case TEA_SELLER_SEND:
                return "确认收货";
            case "6":
            case "7":
                return "交易成功";
            default:
                return getValues(tradeStatus);

        }
    }
}
