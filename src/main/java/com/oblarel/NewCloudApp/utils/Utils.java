/*
 * Static helpers used across the app. They cover toasts, network checks, ID and serial-number
 * generation, input validation, login state kept in the "juxiu_user" preferences, and status-bar
 * setup. Login state is written elsewhere and cleared by logout. isLogin, getUid and getUserMsg
 * only read it back through SPUtils. Two serial generators glue a formatted clock time to digits
 * from a random UUID's hash, padded or cut to a fixed width.
 */
package com.oblarel.NewCloudApp.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.oblarel.NewCloudApp.application.MyApplication;
import com.oblarel.NewCloudApp.javabean.UserMsg;
import com.oblarel.NewCloudApp.utils.EncDec.EncDecUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    private static final String TAG = Utils.class.getSimpleName();
    /**
     * One toast is shared by every call, so a new message replaces the visible text instead of
     * queueing. Its duration is whatever the first creating call chose, LONG or SHORT, because
     * setText later leaves the duration unchanged.
     */
    private static Toast toast = null;

    /**
     * Encrypts through EncDecUtil.enc with a fixed key, so it returns an empty string if
     * encryption throws.
     */
    public static String getEncPwd(String origin){
        String encPwd = EncDecUtil.enc("YOUR_DES3_KEY",origin);
        return encPwd;
    }

    public static void showToastLong(String msg){
        if(toast == null){
            // The application context is used so the cached toast never holds on to an activity.
            toast = Toast.makeText(MyApplication.getInstance().getBaseContext(),msg,Toast.LENGTH_LONG);
        }else {
            toast.setText(msg);
        }
        toast.show();
    }

    //显示下方提示
    public static void showToast(Context context, String str) {
        if (toast == null) {
            toast = Toast.makeText(MyApplication.getInstance().getBaseContext(), str, toast.LENGTH_SHORT);
        } else {
            toast.setText(str);
        }
        toast.show();
    }

    /**
     * 判断网络是否连接
     *
     * @param mContext
     * @return
     */
    public static boolean isNetAvailable(Context mContext){
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Any non-null active network counts as available. Its connected state is not checked.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if(info != null){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Same check as isNetAvailable, but it needs no caller context because it uses the application
     * context.
     */
    public static boolean isLinkNet(){
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().getBaseContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();
        if(info != null){
            return true;
        }else {
            return false;
        }
    }

    public static String getSerilNum(){
        // Math.random() is in [0,1), so this is always a two-digit value from 10 to 18.
        int random = (int)(Math.random()*9 + 10);
        String uuid = "" + Math.abs(UUID.randomUUID().toString().hashCode());
        SimpleDateFormat sdf = new SimpleDateFormat("yyMM") ; //设置时间格式
        String day = sdf.format(new Date());
        // Forces the hash digits to width 10, for example "12345" becomes "12345" + "00000". The
        // result is yyMM, then the two random digits, then these ten.
        if(uuid.length() > 10){
            uuid = uuid.substring(0,10);
        }else if(uuid.length() < 10){
            uuid = uuid + "0000000000".substring(uuid.length());
        }
        String timestamp = day + (""+random) + uuid;
        return timestamp;
    }

    public static String getOrderNo(){
        String uuid = "" + Math.abs(UUID.randomUUID().toString().hashCode());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss") ; //设置时间格式
        String simpleDate = sdf.format(new Date());
        // Any hash longer than 4 is cut to 4 characters; a shorter one is right-padded with zeros,
        // so "7" becomes "7000". The order number is the 14-character yyyyMMddHHmmss time followed
        // by these 4.
        if(uuid.length() > 4){
            uuid = uuid.substring(0,4);
        }else if(uuid.length() < 10){
            uuid = uuid + "0000".substring(uuid.length());
        }
        String timestamp = simpleDate + uuid;
        return timestamp;
    }

    public static boolean isMobileNum(String mobileno){
        // Accepts exactly 11 digits starting with 1. A null argument throws from matcher().
        Pattern pattern = Pattern.compile("^((1))\\d{10}$");
        Matcher attrPatt = pattern.matcher(mobileno);
        return attrPatt.matches();
    }

    public static boolean isAvailPrice(String price){
        // The integer part is 0 or up to ten digits with no leading zero, with an optional one or
        // two decimals. "12.5" and "0.05" pass; "007", "12." and "1.234" fail.
        Pattern pattern = Pattern.compile("^(0|[1-9][0-9]{0,9})(\\.[0-9]{1,2})?$");
        Matcher attrPatt = pattern.matcher(price);
        return attrPatt.matches();
    }

    public static boolean isVerifyCode(String verifyCode){
        // Exactly six ASCII digits, nothing else.
        Pattern pattern = Pattern.compile("^[0-9]{6}$");
        return pattern.matcher(verifyCode).matches();
    }

    public static boolean isLegalPwd(String pwd){
        // Passes when any two of the three checks pass: letters, digits, or printable
        // non-alphanumeric symbols. Length is not checked here.
        boolean validate =
            RegUtil.regValidate("[a-zA-Z]{1,}",pwd)&& RegUtil.regValidate("\\d+",pwd) ||
            RegUtil.regValidate("[a-zA-Z]{1,}",pwd)&&RegUtil.regValidate("((?=[\\x21-\\x7e]+)[^A-Za-z0-9])",pwd) ||
            RegUtil.regValidate("\\d+",pwd)&&RegUtil.regValidate("((?=[\\x21-\\x7e]+)[^A-Za-z0-9])",pwd);
        return validate;
    }

    private boolean regValidate(String pwd){
        boolean validate =
                RegUtil.regValidate("[a-zA-Z]{1,}",pwd)&& RegUtil.regValidate("\\d+",pwd) ||
                        RegUtil.regValidate("[a-zA-Z]{1,}",pwd)&&RegUtil.regValidate("((?=[\\x21-\\x7e]+)[^A-Za-z0-9])",pwd) ||
                        RegUtil.regValidate("\\d+",pwd)&&RegUtil.regValidate("((?=[\\x21-\\x7e]+)[^A-Za-z0-9])",pwd);
        return validate;
    }

    /** 格式化单位*/
    public static String fromatDouble(double number) {
        // At least one integer digit and always two decimals, using DecimalFormat's default
        // half-even rounding: 0.5 gives "0.50" and 3.14159 gives "3.14".
        DecimalFormat df = new DecimalFormat("##0.00");
        return df.format(number);
    }

    //判断登录
    public static boolean isLogin() {
        boolean islogin = (Boolean) SPUtils.get("juxiu_user", "islogin", false);
        String uid = (String) SPUtils.get("juxiu_user","uid","");
        // Both the flag and a non-empty uid are required, so a stale true flag with a cleared uid
        // still reads as logged out.
        if(!islogin || uid.equals("")){
            return false;
        }else{
            return true;
        }
    }

    public static String getUid(){
        return (String) SPUtils.get("juxiu_user","uid","");
    }

    public static UserMsg getUserMsg(){
        // Gson returns null for an empty string, so this yields null when no user info has been
        // stored.
        String userinfo = (String) SPUtils.get("juxiu_user","userinfo","");
        Gson gson = new Gson();
        UserMsg userMsg = gson.fromJson(userinfo,UserMsg.class);
        return userMsg;
    }

    /**
     * An instance method, so it needs a Utils object. It scans every installed package for one
     * fixed package name.
     */
    public boolean isWXInstalled() {
        List<PackageInfo> pinfo = MyApplication.getInstance().getPackageManager().getInstalledPackages(0);
        if(pinfo != null){
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if("com.tencent.mm".equals(pn)){
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isQQInstalled() {
        List<PackageInfo> pinfo = MyApplication.getInstance().getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                // Either of two package names counts as installed.
                if ("com.tencent.mobileqq".equals(pn) || "com.tencent.qqlite".equals(pn)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 沉浸式状态栏 */
    public static int getStatusHeight(Activity mActivity) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            result = 45;
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            mActivity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            int resourceId = MyApplication.getInstance().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = MyApplication.getInstance().getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    /**
     * 获取cid
     */
    public static String getCid(){
        // Returns the client id that the push SDK has assigned to this device.
        return PushManager.getInstance().getClientid(MyApplication.getInstance().getBaseContext());
    }

    /**
     * 获取推送消息的id
     */
    public static int getPushIndex(){
        String timeInMillis = ""+System.currentTimeMillis();
        // Keeps the last 7 digits of the millisecond clock, so the value ranges from 0 to
        // 9,999,999 and fits in an int. A time ending in ...0123456 gives 123456. Values repeat
        // every 10,000,000 ms.
        return Integer.parseInt(timeInMillis.substring(timeInMillis.length() - 7, timeInMillis.length()));
    }

    /**
     * 业务相关退出操作
     */
    public static void logout(){
        // Blanks and then removes the stored uid and userinfo and drops the login flag, so isLogin
        // returns false afterwards.
        DBHelper.clearSecretData();
        SPUtils.put("juxiu_user","uid","");
        SPUtils.put("juxiu_user","userinfo","");
        SPUtils.remove("uid","juxiu_user");
        SPUtils.remove("userinfo","juxiu_user");
        SPUtils.put("juxiu_user", "islogin", false);
    }

    /**
     * 获取设备号
     */
    public static String getDeviceId(){
        // Read from a separate preferences file; an empty string means no device id has been
        // stored.
        return (String) SPUtils.get("juxiu_deviceid","deviceid","");
    }

    public static String getSerilNumByLength(int length){
        // 20 is the minimum: 14 timestamp characters plus 2 random digits leave at least 4 for
        // hash digits.
        if(length<20){
             length = 20;
        }
        int random = (int)(Math.random()*9 + 10);//[10,18]
        String uuid = "" + Math.abs(UUID.randomUUID().toString().hashCode());//可能长度不定
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss") ; //设置时间格式
        String day = sdf.format(new Date());
        // With length 20, 20 - 14 - 2 = 4, so "1234567890" is cut to "1234". With length 30 the
        // width is 14, and a ten-digit hash gets four '0's appended.
        int otherlength = (length - day.length() - (""+random).length());
        if(uuid.length() > otherlength){
            uuid = uuid.substring(0,otherlength);
        }else if(uuid.length() < otherlength){
            // A new char array is filled with '\0', so replacing those with '0' builds a run of
            // zeros of the missing length.
            uuid = uuid + new String(new char[otherlength - uuid.length()]).replace('\0', '0');
        }
        String timestamp = day + (""+random) + uuid;
        return timestamp;

    }

    public static String getTimestamp(String format){
        // An invalid pattern makes SimpleDateFormat throw IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format) ;//设置时间格式
        String timestamp = sdf.format(new Date());
        return timestamp;
    }

    public static String formatTime(int duration) {
        // Treats the duration in milliseconds as a Date and shows only minutes and seconds, so an
        // hour or more wraps: 3,725,000 ms gives "02:05".
        SimpleDateFormat format=new SimpleDateFormat("mm:ss");
        Date date=new Date(duration);
        return format.format(date);
    }

    public static boolean isWorked(Context context,String serviceName) {
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 1000 running services. serviceName must be the full class name to match.
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(1000);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString()
                    .equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }
    //判断position是否在list中.
    public static <T>boolean isLegalPosi(int p,List<T> list){
        return p >= 0 && p < list.size();
    }

    /**
     * dp转px
     * @param context
     * @param dipValue
     * @return
     */
    public static int diptoPx(Context context, float dipValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: density 2.0 and 10.3 dp give
        // 20.6 + 0.5 = 21.1, which becomes 21.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (scale * dipValue + 0.5f);
    }
}
