/*
 * Shared result codes: failure -1, unknown 0 and success 1, plus the response-message key name.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

/**
 * 定义返回码常量
 */
public class ResultCodes {
    public static String RSP_MSG_KEY = "rspMsg";
    public static final int     CODE_FAILURE = -1;
    public static final int     CODE_SUCCESS = 1;
    public static final int     CODE_UNKNOWN = 0;
}
