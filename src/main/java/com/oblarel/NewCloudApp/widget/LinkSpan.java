/*
 * Clickable text span drawn in the green_bg color that opens AdActivity with its url when tapped.
 */
package com.oblarel.NewCloudApp.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.oblarel.NewCloudApp.jiuwei58099.AdActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;

public class LinkSpan extends ClickableSpan {
    private String url;
    private Context context;

    /**
     * This constructor sets neither context nor url, which updateDrawState and onClick both read.
     */
    public LinkSpan(String s) {
    }

    public LinkSpan(Context mContext, String url) {
        this.url = url;
        this.context = mContext;
    }

    public void updateDrawState(TextPaint ds) {
        // Only the color is set; the base class underline is not applied because super is not
        // called.
        ds.setColor(context.getResources().getColor(R.color.green_bg));
    }

    @Override
    public void onClick(View widget) {
        AdActivity.start(context, "", url);
    }

}
