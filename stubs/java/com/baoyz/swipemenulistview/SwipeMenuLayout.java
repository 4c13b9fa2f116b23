// Stand-in for baoyz SwipeMenuListView com.baoyz.swipemenulistview.SwipeMenuLayout: one row, its content view
// with the menu buttons laid out past its right edge; opening the menu scrolls them into view.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Menus sit only past the right edge here; the library can also put them on the left through a
 * swipe direction setting.
 */
public class SwipeMenuLayout extends ViewGroup {

    interface OnItemClick {
        void onClick(SwipeMenuLayout layout, int index);
    }

    private final View mContentView;
    private final LinearLayout mMenuView;
    private final SwipeMenu mMenu;
    int position;

    public SwipeMenuLayout(View contentView, SwipeMenu menu, final OnItemClick listener) {
        super(contentView.getContext());
        mContentView = contentView;
        mMenu = menu;
        Context context = contentView.getContext();
        mMenuView = new LinearLayout(context);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItem(i);
            LinearLayout button = new LinearLayout(context);
            button.setOrientation(LinearLayout.VERTICAL);
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.getBackground());
            if (item.getIcon() != null) {
                ImageView iv = new ImageView(context);
                iv.setImageDrawable(item.getIcon());
                button.addView(iv);
            }
            if (item.getTitle() != null) {
                TextView tv = new TextView(context);
                tv.setText(item.getTitle());
                tv.setGravity(Gravity.CENTER);
                if (item.getTitleSize() > 0) tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                tv.setTextColor(item.getTitleColor());
                button.addView(tv);
            }
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(SwipeMenuLayout.this, index);
                }
            });
            mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        }
        addView(mContentView);
        addView(mMenuView);
    }

    public View getContentView() {
        return mContentView;
    }

    public SwipeMenu getMenu() {
        return mMenu;
    }

    public int getMenuWidth() {
        int w = 0;
        for (SwipeMenuItem item : mMenu.getMenuItems()) w += item.getWidth();
        return w;
    }

    public boolean isOpen() {
        return getScrollX() > 0;
    }

    /** Shows dx pixels of the menu (0 = closed). */
    public void swipe(int dx) {
        scrollTo(Math.max(0, Math.min(getMenuWidth(), dx)), 0);
    }

    /**
     * Jumps straight to fully open, and smoothCloseMenu straight to closed, while the library
     * animates both with a scroller.
     */
    public void smoothOpenMenu() {
        swipe(getMenuWidth());
    }

    public void smoothCloseMenu() {
        swipe(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        LayoutParams lp = mContentView.getLayoutParams();
        int childHeightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
        int height = mContentView.getMeasuredHeight();
        mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = mContentView.getMeasuredWidth();
        mContentView.layout(0, 0, w, mContentView.getMeasuredHeight());
        mMenuView.layout(w, 0, w + mMenuView.getMeasuredWidth(), mMenuView.getMeasuredHeight());
    }
}
