/*
 * Constants for order types, payment purposes, channels, payment methods and goods names, plus one
 * helper. The helper packs an order into an OrderClient and opens the payment confirmation screen.
 * The constants are only declared here.
 */
package com.oblarel.NewCloudApp.utils;

import android.content.Context;
import android.content.Intent;

import com.oblarel.NewCloudApp.javabean.OrderClient;
import com.oblarel.NewCloudApp.jiuwei58099.pay.ConfirmCreatePayActivity;

public class OrderUtils {
    public final static String TYPE_SUBJECT_COMMON = "打赏金额";
    public final static String TYPE_ZF = "ZF";//支付
    public final static String TYPE_CZ = "CZ";//充值
    public final static String TYPE_DS = "DS";//打赏

    public final static String TYPE_TK = "TK";//退款

    public static final String PAY_TYPE_PAY_LOOK = "PAY_LOOK";//付费查看
    public static final String PAY_TYPE_QUESTION = "QUESTION";//提问支付
    public static final String PAY_TYPE_QUESTION_REWARD = "QUESTION_REWARD";//问题打赏支付
    public static final String PAY_TYPE_QUESTION_ANSWER_REWARD = "QUESTION_ANSWER_REWARD";//答案打赏支付
    public static final String PAY_TYPE_FM_REWARD = "FM_REWARD";//电台打赏支付
    public static final String PAY_TYPE_FM_PAY = "FM_PAY";
    public static final String PAY_TYPE_FG_REWARD = "FG_REWARD";//朋友圈打赏
    public static final String PAY_TYPE_HOLDER = "HOLDER";
    public static final String PAY_TYPE_GOODS = "GOODS";

    //支付渠道
    public static final String PAY_CHANNEL_FQL = "FQL";
    /**
     * Shares the value "WX" with PAY_BANK_WX, so a plain string comparison can't tell a channel
     * from a payment method.
     */
    public static final String PAY_CHANNEL_WX = "WX";
    public static final String PAY_CHANNEL_ZFB = "ZFB";

    //支付方式
    public static final String PAY_BANK_ALIPAY = "ALIPAY";
    public static final String PAY_BANK_WX = "WX";
    public static final String PAY_BANK_BLANCE = "BLANCE";

    //各个商品名称
    public static final String GOODS_NAME_PAY_ANRWER = "问答付费查看";
    public static final String GOODS_NAME_PAY_LAUNCH_QUESTION = "提问支付";
    public static final String GOODS_NAME_PAY_FM = "音频付费";
    public static final String GOODS_NAME_QUESTION_REWARD = "问题打赏";
    public static final String GOODS_NAME_QUESTION_ANSWER_REWARD = "答案打赏";
    public static final String GOODS_NAME_REWARD_FM = "音频打赏";
    public static final String GOODS_NAME_FG_REWARD = "朋友圈打赏";

    /**
     * 封装订单并跳转到支付确认页
     *
     * @param context               上下文
     * @param title                 金额标题
     * @param type                  类型
     * @param goodsName             商品名称
     * @param goodsNo               商品编号
     * @param totalAmount           金额
     * @param supportPayChannelWays 渠道
     */
    public static void createPatOrderAndJump(Context context, String title, String type, String goodsName,String goodsNo, String totalAmount, String supportPayChannelWays) {
        // The type is not stored on OrderClient; it travels as a separate "type" extra.
        OrderClient orderClient = new OrderClient();
        orderClient.setTitle(title);
        orderClient.setGoodsNo(goodsNo);
        orderClient.setTotalAmout(totalAmount);
        orderClient.setGoodsName(goodsName);
        orderClient.setSupportPayChannelManner(supportPayChannelWays);
        Intent intent = new Intent(context, ConfirmCreatePayActivity.class);
        // putExtra only accepts OrderClient here because it is Serializable or Parcelable.
        intent.putExtra("orderClient", orderClient);
        intent.putExtra("type", type);
        // No new-task flag is set, so callers should pass an Activity context.
        context.startActivity(intent);
    }

}
