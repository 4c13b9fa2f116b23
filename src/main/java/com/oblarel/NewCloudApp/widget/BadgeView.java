/*
 * Draws a bold white text badge with a rounded background in a corner of another view. When given
 * a target, the constructor moves that target into a new FrameLayout at the target's old slot and
 * adds the badge hidden on top of it; with no target the badge is shown at once and the caller
 * places it. show() is what applies the position and margins and makes the badge visible, so
 * setBadgePosition and setBadgeMargin only take effect on the next show(). setBadgeBackgroundColor
 * replaces the background right away.
 */
package com.oblarel.NewCloudApp.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;

/**
 * 角标控件
 * Shows a small text badge over a target view. The target is wrapped in a FrameLayout at its
 * place in the parent, and the badge sits in a corner of that frame; it starts hidden until show().
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private static final int DEFAULT_MARGIN_DIP = 5;
    private static final int DEFAULT_LR_PADDING_DIP = 5;
    private static final int DEFAULT_CORNER_RADIUS_DIP = 8;
    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");

    private Context context;

    /**
     * Takes the POSITION_ codes; any other value reaches the default branch of applyLayoutParams,
     * which sets no gravity or margins.
     */
    private int badgePosition = POSITION_TOP_RIGHT;
    private int badgeMarginH;
    private int badgeMarginV;
    private int badgeColor = DEFAULT_BADGE_COLOR;

    public BadgeView(Context context, View target) {
        super(context);
        this.context = context;

        // Margins are stored in pixels, while setBadgeMargin takes pixels directly; for example 5
        // dip at density 2 gives 10 px.
        badgeMarginH = dipToPixels(DEFAULT_MARGIN_DIP);
        badgeMarginV = badgeMarginH;

        setTypeface(Typeface.DEFAULT_BOLD);
        int paddingPixels = dipToPixels(DEFAULT_LR_PADDING_DIP);
        setPadding(paddingPixels, 0, paddingPixels, 0);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);

        // Without a target there is no container, so the badge is shown immediately and must be
        // added to a layout by the caller.
        if (target != null) {
            applyTo(target);
        } else {
            show();
        }
    }

    /**
     * Puts a FrameLayout holding the target and this badge where the target was in its parent.
     */
    private void applyTo(View target) {
        // The target's own params go to the container so it fills exactly the target's old slot;
        // the target must already have a ViewGroup parent.
        LayoutParams lp = target.getLayoutParams();
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container = new FrameLayout(context);

        // The index is read before removal so the container goes back at the same position and the
        // siblings keep their order.
        int index = parent.indexOfChild(target);
        parent.removeView(target);
        parent.addView(container, index, lp);

        container.addView(target);
        // Added after the target so the FrameLayout draws the badge above it; it stays GONE until
        // show().
        setVisibility(View.GONE);
        container.addView(this);
        parent.invalidate();
    }

    public void show() {
        applyLayoutParams();
        // A background already set, such as the one from setBadgeBackgroundColor, is kept; the
        // default is built only when there is none.
        if (getBackground() == null) {
            setBackgroundDrawable(getDefaultBackground());
        }
        setVisibility(View.VISIBLE);
    }

    private ShapeDrawable getDefaultBackground() {
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners; 8
        // dip at density 2 makes every corner 16 px.
        int r = dipToPixels(DEFAULT_CORNER_RADIUS_DIP);
        float[] outerR = new float[8];
        Arrays.fill(outerR, r);
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        drawable.getPaint().setColor(badgeColor);
        return drawable;
    }

    private void applyLayoutParams() {
        // Fresh params each time, built from the current position and margins, so show() must run
        // again after they change.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(badgeMarginH, badgeMarginV, 0, 0);
                break;
            case POSITION_TOP_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(badgeMarginH, 0, 0, badgeMarginV);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, badgeMarginH, badgeMarginV);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                lp.setMargins(0, 0, 0, 0);
                break;
            default:
                break;
        }
        setLayoutParams(lp);
    }

    public void setBadgePosition(int layoutPosition) {
        this.badgePosition = layoutPosition;
    }

    /**
     * The same margin in pixels from both edges of the badge's corner.
     */
    public void setBadgeMargin(int badgeMargin) {
        this.badgeMarginH = badgeMargin;
        this.badgeMarginV = badgeMargin;
    }

    public void setBadgeBackgroundColor(int badgeColor) {
        // Rebuilds the default rounded drawable, replacing any background set before.
        this.badgeColor = badgeColor;
        setBackgroundDrawable(getDefaultBackground());
    }

    private int dipToPixels(int dip) {
        // applyDimension returns a float that the cast truncates: 5 dip at density 1.5 is 7.5,
        // giving 7 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }
}
