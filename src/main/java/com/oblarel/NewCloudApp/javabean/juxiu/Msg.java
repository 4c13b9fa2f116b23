package com.oblarel.NewCloudApp.javabean.juxiu;

/**
 * @Title：Msg
 * 字符串常量
 * @Description：请求等会使用到的与项目相等等一些常量
 */
public class Msg {
    /**
     * 签名key
     */
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /**
     * 版本
     */

    public static final String VERSION = "APP2.0";

    /**
     * 密码
     */
    public static final String PWDKEY = "YOUR_PWD_KEY";

    /**
     * 解签名key
     */
    public static final String DEX_KEY = "YOUR_DEX_KEY";


    /**
     * 签名id
     */
    public static final String APP_ID = "android_3";
}
