/*
 * Provides three typefaces from the app's font assets, created once in a static initializer; each
 * getter loads its typeface again if the cached field is null.
 */
package com.oblarel.NewCloudApp.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.oblarel.NewCloudApp.application.MyApplication;

public class FontUtils {
    static Typeface mTypefaceBold;
    static Typeface mTypefaceMiddle;
    static Typeface mTypefaceSerif;

    static {
        // Runs on first use of the class, so MyApplication.getInstance() must already return the
        // application by then.
        Context baseContext = MyApplication.getInstance().getBaseContext();
        mTypefaceBold = Typeface.createFromAsset(baseContext.getAssets(), "fonts/HYQiHei-65S.otf");
        mTypefaceMiddle = Typeface.createFromAsset(baseContext.getAssets(), "fonts/HYQiHei-55S.otf");
        mTypefaceSerif = Typeface.createFromAsset(baseContext.getAssets(), "fonts/HYQiHei-50S.otf");
    }
    public static Typeface getBoldFonts() {
        // Fallback load, used only if the field is null at call time.
        if (mTypefaceBold == null) {
            mTypefaceBold = Typeface.createFromAsset(MyApplication
                    .getInstance().getBaseContext().getAssets(), "fonts/HYQiHei-65S.otf");
        }
        return mTypefaceBold;
    }
    public static Typeface getMiddleFonts() {
        if (mTypefaceMiddle == null) {
            mTypefaceMiddle = Typeface.createFromAsset(MyApplication
                    .getInstance().getBaseContext().getAssets(), "fonts/HYQiHei-55S.otf");
        }
        return mTypefaceMiddle;
    }

    public static Typeface getSerifFonts() {
        if (mTypefaceSerif == null) {
            mTypefaceSerif = Typeface.createFromAsset(MyApplication
                    .getInstance().getBaseContext().getAssets(), "fonts/HYQiHei-50S.otf");
        }
        return mTypefaceSerif;
    }

}
