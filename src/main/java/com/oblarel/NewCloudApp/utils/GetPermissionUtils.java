/*
 * Checks one runtime permission and, when it is missing, asks for it, first showing an explanation
 * dialog when the system says one is due. An instance is configured only through its Builder,
 * whose create copies the builder's fields into a new object. The Activity's permission result
 * callback then receives the request code set with setCode.
 */
package com.oblarel.NewCloudApp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class GetPermissionUtils {
    Context mContext;
    String mTitle;
    String mMessage;
    String mPositiveMessage;
    String mNegativeMessage;
    String mPermission;
    int mCode;

    /**
     * Returns true only when the permission is already granted. Otherwise it returns false at once
     * and the request runs asynchronously, so the caller must wait for the Activity's result for
     * mCode. mContext must be an Activity, because it is cast for both the rationale check and the
     * request.
     */
    public boolean CheckPression() {
        boolean result = false;
        if (ActivityCompat.checkSelfPermission(mContext, mPermission)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext,
                    mPermission)) {
                //提示用户请求权限
                new android.support.v7.app.AlertDialog.Builder(mContext).setTitle(mTitle).setMessage(mMessage).setNegativeButton("不给", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Declining only shows mNegativeMessage as a toast; no request is made.
                        Utils.showToast(null, mNegativeMessage);
                    }
                }).setPositiveButton("拿去", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //请求权限
                        ActivityCompat.requestPermissions((Activity) mContext,
                                new String[]{mPermission},
                                mCode);
                    }
                }).create().show();
            } else {
                // No explanation needed, we can request the permission.
                //请求权限
                ActivityCompat.requestPermissions((Activity) mContext,
                        new String[]{mPermission},
                        mCode);
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Defaults: the write-external-storage permission, request code 0, and preset title, message
     * and decline text.
     */
    public static class Builder  {
        Context mContext;
        String mTitle = "用户提醒";
        String mMessage = "没用权限，可能无法正常使用";
        String mPositiveMessage;
        String mNegativeMessage = "没用权限，可能无法正常使用";
        String mPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int mCode;

        public Builder setContext(Context mContext) {
            this.mContext = mContext;
            return this;
        }

        public Builder setTitle(String mTitle) {
            this.mTitle = mTitle;
            return this;
        }

        public Builder setMessage(String mMessage) {
            this.mMessage = mMessage;
            return this;
        }

        public Builder setNegativeMessage(String mNegativeMessage) {
            this.mNegativeMessage = mNegativeMessage;
            return this;
        }

        public Builder setPermission(String mPermission) {
            this.mPermission = mPermission;
            return this;
        }

        public Builder setCode(int mCode) {
            this.mCode = mCode;
            return this;
        }

        void applyConfig(GetPermissionUtils getPermissionUtils) {
            getPermissionUtils.mContext = mContext;
            getPermissionUtils.mTitle = mTitle;
            getPermissionUtils.mMessage = mMessage;
            getPermissionUtils.mPositiveMessage = mPositiveMessage;
            getPermissionUtils.mNegativeMessage = mNegativeMessage;
            getPermissionUtils.mPermission = mPermission;
            getPermissionUtils.mCode = mCode;
        }

        /**
         * Each create builds a fresh instance from the current values, so later builder changes do
         * not affect instances already made.
         */
        public GetPermissionUtils create() {
            GetPermissionUtils getPermissionUtils = new GetPermissionUtils();
            applyConfig(getPermissionUtils);
            return getPermissionUtils;
        }
    }
}
