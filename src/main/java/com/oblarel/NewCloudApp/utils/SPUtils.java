/*
 * Wraps SharedPreferences so callers name a preference file and a key and pass or receive plain
 * Objects. put picks the typed setter from the runtime class of the value. get picks the typed
 * getter from the class of the default. Both look up the file through the application instance on
 * every call. Every write goes through SharedPreferencesCompat, which prefers asynchronous apply
 * and falls back to synchronous commit when apply is missing or fails.
 */
package com.oblarel.NewCloudApp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.oblarel.NewCloudApp.application.MyApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * FileName: SPUtils
 * Description: SharedPreferences保存数据的工具类
 */
public class SPUtils {
    private static final String TAG = "SPUtils---";

    //文件
    public static final String FILE_USER = "juxiu_user";                        //用户信息文件
    /**
     * File-name constants go in the file argument. The key constants below go in the key argument
     * and only match data inside the file they were written to.
     */
    public static final String FILE_SETUP = "juxiu_setup";                      //设置信息文件
    public static final String FILE_DEVICEID= "juxiu_deviceid";                //设备标识文件
    public static final String FILE_TEMP= "juxiu_temp";                        //临时数据文件
    public static final String FILE_CHECKCODE = "juxiu_checkcode";              //校验码文件
    public static final String FILE_HISTORY = "juxiu_history";                  //历史查询文件

    //用户信息Keys
    public static final String user_uid = "uid";                                //用户uid
    public static final String user_cid = "cid";                                //用户cid
    public static final String user_deviceid = "deviceid";                      //设备id
    public static final String user_isLogin = "islogin";                        //是否登录
    public static final String user_firstInstall = "firstinstall";              //用户是否第一次安装软件
    public static final String user_userInfo = "userinfo";                      //用户信息

    //用户资产
    public static final String USER_ASSET = "user_asset";                       //用户资产
    public static final String AMOUNT = "amount";                               //金额
    public static final String ACCOUNT = "zfbAccount";                          //支付宝账号

    //设置信息
    public static final String setup_SEARCH = "setupsearch";                    //设置搜索的显示问题列表

    //临时信息
    public static final String temp_tradeBook = "tempbook";                     //临时二手书本信息

    //校验码信息
    public static final String checkcode_homeBanner = "homebanner";             //首页banner校验码
    public static final String checkcode_homeForum = "homeforum";               //首页社区圈子校验码
    public static final String checkcode_holder_notice = "holdernotice";        //门卫通知校验码
    public static final String checkcode_holder_artical = "holderartical";      //门卫文章校验码
    public static final String checkcode_trade_book = "tradebook";              //二手书籍校验码
    public static final String checkcode_trade_food = "tradefood";              //美食列表校验码
    public static final String checkcode_homeList = "homelist";                 //首页论坛列表校验码
    public static final String checkcode_postForumList = "postForumList";       //帖子列表校验码
    public static final String checkcode_commForumList = "commforumlist";       //校园圈子列表校验码
    public static final String checkcode_myDeliverNote = "mydelivernote";       //我的跑腿纸条校验码
    public static final String checkcode_indeximg = "indeximg";                 //首页论坛模块中图图信息

    //广告
    public static final String CHECKCODE_AD_URL = "adurl";                      //广告url
    public static final String CHECKCODE_AD_TYPE = "adtype";                    //广告类型
    public static final String CHECKCODE_IS_IDENTITY = "identity";              //认证用户

    //历史查询
    public static final String history_question = "history_question";                       //历史查询

    //地址id
    public static final String temp_addressId = "addressId";                    //用户选择地址id

    // The application is read on each call: a context kept from the first one would outlive it
    // where one process hosts several (the tests).

    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     *
     * @param file 文件名
     * @param key 键
     * @param object 值
     */
    public static void put(String file,String key, Object object) {

        // MODE_PRIVATE keeps the file private to this app. The editor gets exactly one entry
        // before it is applied.
        SharedPreferences sp = MyApplication.getInstance().getBaseContext().getSharedPreferences(file,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();


        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, including null, is stored as its String.valueOf text. So put(f, k,
            // null) saves the string "null" and a Double 1.5 saves "1.5", and both can be read
            // back only with a String default.
            editor.putString(key, String.valueOf(object));
        }

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对应的方法获取值
     *
     * @param file 文件名
     * @param key 键
     * @param defaultObject 默认值
     * @return 保存的值，默认值类型不支持时为null
     */
    public static Object get(String file,String key, Object defaultObject) {
        SharedPreferences sp = MyApplication.getInstance().getBaseContext().getSharedPreferences(file,Context.MODE_PRIVATE);

        // The default's class fixes both the getter and the return type, so the default must match
        // the stored type. Asking with 0 for a key saved as a String throws ClassCastException
        // from SharedPreferences.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default, or a default of any other type such as Double, returns null even when
        // the key exists.
        return null;
    }

    /**
     * 移除某个key值对应的值
     *
     * @param key 键
     * @param file 文件名
     */
    public static void remove(String key,String file) {

        // The argument order here is key then file, the reverse of put and get. An empty key or
        // file does nothing.
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(file)){
            return;
        }

        SharedPreferences sp = MyApplication.getInstance().getBaseContext().getSharedPreferences(file,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.remove(key);

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     */
    public static void clear(String file) {
        SharedPreferences sp = MyApplication.getInstance().getBaseContext().getSharedPreferences(file,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Removes every key in this one file only; other preference files are untouched.
        editor.clear();

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否存在
     *
     * @param key 键
     * @param file 文件名
     */

    public static boolean contains(String key, String file) {

        SharedPreferences sp = MyApplication.getInstance().getBaseContext().getSharedPreferences(file,Context.MODE_PRIVATE);
        // Uses the same key-then-file order as remove. Returns true whatever type the stored value
        // has.
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     */
    public static Map<String, ?> getAll(String file) {
        SharedPreferences sp = MyApplication.getInstance().getBaseContext().getSharedPreferences(file,Context.MODE_PRIVATE);
        // Under the SharedPreferences contract, the returned map must not be modified.
        return sp.getAll();
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     *
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once, when the nested class is first used. A null result means Editor has no
         * public apply, and every write then commits.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    // apply updates memory at once and writes to disk in the background, so the
                    // calling thread does not wait for the disk.
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached when apply is missing or its reflective call throws. commit writes
            // synchronously, and its boolean result is dropped.
            editor.commit();
        }
    }

}
