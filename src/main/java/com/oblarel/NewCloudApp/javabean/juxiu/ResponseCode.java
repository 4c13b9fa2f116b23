/*
 * Holds response code strings and ready-made ResponseContent objects that pair a code with a
 * user-facing message. Five of the objects cover errors raised on the client (decode, timeout,
 * address, network and signature check), and the other two cover logout and required phone
 * binding. RESPONSE_SUCCESS and RESPONSE_CANCHECK are plain codes with no prebuilt object.
 */
package com.oblarel.NewCloudApp.javabean.juxiu;

import com.oblarel.NewCloudApp.javabean.ResponseContent;

public class ResponseCode {
    public static final String DECODEERROR = "0X2001";
    public static final String TIMEOUT = "0X2000";

    public static final String ADDRESSERROR = "0X2002";

    public static final String INTERNETERROR = "0X2003";

    /**
     * This code uses a lowercase "0x" prefix while the others use "0X". String comparison is
     * case-sensitive, so code that compares against it must match it exactly.
     */
    public static final String LOGOUT = "0x1002";

    public static final String SIGNCHECKERROR = "0X2004";

    public static final String RESPONSE_SUCCESS = "0001";

    public static final String RESPONSE_BIND_PHONE = "0350";

    public static final String RESPONSE_CANCHECK = "0134";


    /**
     * These shared instances are created once when the class loads, and every caller gets the same
     * object.
     */
    public static ResponseContent DecodeError = new ResponseContent(DECODEERROR, "系统响应繁忙，请稍后再试！");
    public static ResponseContent TimeOutError = new ResponseContent(TIMEOUT, "网络请求超时，请稍后重试！");
    public static ResponseContent AddressError = new ResponseContent(ADDRESSERROR, "请求异常，请稍后再试！");

    public static ResponseContent InternetError = new ResponseContent(INTERNETERROR, "网络请求失败，请稍后再试！");

    public static ResponseContent LogoutMsg = new ResponseContent(LOGOUT, "登出系统成功，欢迎下次再来！");

    public static ResponseContent SignCheckError = new ResponseContent(SIGNCHECKERROR, "数据请求异常，请稍后再试！");

    public static ResponseContent NeedBindPhone = new ResponseContent(RESPONSE_BIND_PHONE, "必须实名认证");

}
