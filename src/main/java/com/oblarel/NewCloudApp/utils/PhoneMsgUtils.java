/*
 * Returns one piece of device information chosen by an int code: brand, model, OS release, device
 * id or subscriber id. On API 23 and above, the two telephony ids check READ_PHONE_STATE at
 * runtime and fall back to substitutes when it is not granted. Below API 23 they are read directly
 * from TelephonyManager.
 */
package com.oblarel.NewCloudApp.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.oblarel.NewCloudApp.application.MyApplication;

/**
 * FileName: PhoneMsgUtils
 * Description: 获取手机基本信息工具类，主要包括品牌、型号、系统版本、IMEI、IMSI
 */

public class PhoneMsgUtils {

    public static final String TAG = "PhoneMsgUtils";
    public static final int BRAND = 1;          //手机品牌
    public static final int MODEL = 2;          //手机型号
    public static final int SYS_VERSION = 3;    //系统版本
    public static final int IMEI = 4;           //IMEI
    public static final int IMSI = 5;           //IMSI

    /**
     * 获取目标手机信息：手机品牌、手机型号、手机系统版本、IMEI、IMSI
     * @param type 获取需要的手机信息格式类型
     * @return type对应的手机信息
     */
    public static String getPhoneMsg(int type) {
        TelephonyManager telephonyManager = (TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String res = null;
        // A type outside 1 to 5 matches no case and returns null.
        switch (type){
            case BRAND:
                res = android.os.Build.BRAND;
                break;
            case MODEL:
                res = android.os.Build.MODEL;
                break;
            case SYS_VERSION:
                res = android.os.Build.VERSION.RELEASE;
                break;
            case IMEI:
                if (Build.VERSION.SDK_INT >= 23) {
                    Context context = MyApplication.getInstance().getApplicationContext();
                    // Without the permission, the id from Utils.getDeviceId is used when it is
                    // non-empty. Otherwise a new id is built from "ANDROID_NOT_" plus a 30-length
                    // value from Utils.getSerilNumByLength and saved under FILE_DEVICEID /
                    // user_deviceid. With the permission, TelephonyManager supplies the id.
                    if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                        if(!Utils.getDeviceId().equals(""))
                            res = Utils.getDeviceId();
                        else{
                            res = "ANDROID_NOT_"+Utils.getSerilNumByLength(30);
                            SPUtils.put(SPUtils.FILE_DEVICEID,SPUtils.user_deviceid,res);
                        }
                    else
                        res = telephonyManager.getDeviceId();
                } else {
                    res = telephonyManager.getDeviceId();
                }
                break;
            case IMSI:
                if (Build.VERSION.SDK_INT >= 23) {
                    Context context = MyApplication.getInstance().getApplicationContext();
                    // Without the permission, a fixed notice text is returned in place of an id,
                    // so the result is non-null but is not a subscriber id.
                    if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                        res = "用户未授权！获取不到用户编号";
                    else
                        res = telephonyManager.getSubscriberId();
                } else {
                    res = telephonyManager.getSubscriberId();
                }
                break;
        }
        return res;
    }
}
