/*
 * Asks the system LocationManager for the last known fix of each enabled provider and keeps the
 * most accurate one. On top of that it offers latitude, longitude, a validity check and a
 * "longitude,latitude" string. Each public call queries the providers again, so successive calls
 * can see different fixes.
 */
package com.oblarel.NewCloudApp.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

import com.oblarel.NewCloudApp.application.MyApplication;

import java.util.List;

public class LocationUtils {
    private static LocationManager mManager;
    private static Location getBestLocation() {
        // 获取位置管理服务
        mManager = (LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // 查找到服务信息
        Location result = null;
        // Passing true lists only enabled providers.
        List<String> list = mManager.getProviders(true);
        if (list != null) {
            result = null;
            for (String provider : list) {
                // Returns null only when fine and coarse location are both denied; either grant
                // lets the loop continue.
                if (ActivityCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
                Location currentLocation = mManager
                        .getLastKnownLocation(provider);
                if (currentLocation != null) {
                    // A smaller getAccuracy() is a tighter radius, so a 20 m fix replaces a 50 m
                    // one; on a tie the earlier provider is kept.
                    if (result == null
                            || currentLocation.getAccuracy() < result.getAccuracy()) {
                        result = currentLocation;
                    }
                }
            }
        }
        return result;
    }

    public static double getLatitude() {
        // Returns 0 when no fix exists, which can't be told apart from a real zero; use
        // islegalLocal to check first.
        return getBestLocation() == null ? 0 : getBestLocation().getLatitude();
    }

    public static double getLongitude() {
        return getBestLocation() == null ? 0 : getBestLocation().getLongitude();
    }

    public static boolean islegalLocal() {
        return getBestLocation() != null;
    }

    public static String getLocal() {
        // Longitude comes first; without a fix the result is a fixed message instead of
        // coordinates.
        return islegalLocal() ? getLongitude() + "," + getLatitude() : "无法获取有效位置信息";
    }


}
