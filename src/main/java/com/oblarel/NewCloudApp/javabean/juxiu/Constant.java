/*
 * Gathers the string codes the app compares against, each group marked by a comment, with each
 * funding stage code paired with a display label.
 */
package com.oblarel.NewCloudApp.javabean.juxiu;

public class Constant {
    //是否是IPO身份
    public static final String STARTUP_UI_USER_IS_NOT_IDENTITY = "1";
    /**
     * Note the inversion: being an identity is "0" and not being one is "1", so compare against
     * these constants instead of reading the value as a boolean flag.
     */
    public static final String STARTUP_UI_USER_IS_IDENTITY = "0";
    //广告的类型
    public static final String STARTUP_UI_AD_TYPE_INVEST = "INVEST";
    public static final String STARTUP_UI_AD_TYPE_NORMAL = "NORMAL";
    //众筹私募和基金活动和银行的未开启和开启
    public static final String INVEST_FORUM_STATE_OPENED = "OPENED";
    public static final String INVEST_FORUM_STATE_OPENED_NOT = "NOT_OPEN";
    //天使A和B轮
    public static final String INVEST_FORUM_STOCK_CROWD_FUNDING_STAGE_ANGEL = "ANGEL";
    /**
     * Each stage code has a _TEXT partner for display, e.g. ANGEL pairs with 天使轮.
     */
    public static final String INVEST_FORUM_STOCK_CROWD_FUNDING_STAGE_ANGEL_TEXT = "天使轮";
    public static final String INVEST_FORUM_STOCK_CROWD_FUNDING_STAGE_A = "A";
    public static final String INVEST_FORUM_STOCK_CROWD_FUNDING_STAGE_A_TEXT = "A轮";
    public static final String INVEST_FORUM_STOCK_CROWD_FUNDING_STAGE_B = "B";
    public static final String INVEST_FORUM_STOCK_CROWD_FUNDING_STAGE_B_TEXT = "B轮";
    public static final String INVEST_FORUM_TYPE_STOCK_CROWD_FUNDING = "STOCK_CROWD_FUNDING";//众筹信息
    public static final String INVEST_FORUM_TYPE_NET_MANAGE_MONE = "NET_MANAGE_MONEY";//银行理财

}
