/*
 * A looping page carousel: a ViewPager fills a RelativeLayout, and a horizontal LinearLayout of
 * indicator images is pinned to its bottom. BannerAdapter gives the pager a virtual page count and
 * maps every virtual position back to a data index by modulo. While looping, that count is the
 * data size times LOOP_PAGES and the pager starts in the middle, so the user can swipe either way.
 * A Runnable posted on a main-thread Handler moves one page per interval and reposts itself, and
 * touch, attach and detach events cancel or reschedule it. The indicators are rebuilt when the
 * data or their style changes and recoloured on every page selection.
 */
package com.example.administrator.bannertest;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.administrator.bannertest.holder.CBViewHolderCreator;
import com.example.administrator.bannertest.holder.Holder;
import com.example.administrator.bannertest.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: pages made by a CBViewHolderCreator from a data list, turned automatically every few seconds
 * (paused while touched), looping unless setCanLoop(false), with a row of indicator dots or lines.
 * The data list is kept by reference; call notifyDataSetChanged after changing it.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    public enum PageIndicatorStyle {
        POINT, LINE
    }

    /**
     * Multiplier for the virtual page count while looping. With 3 items, pageCount() is 3000 and
     * firstPage() is 3 * 500 = 1500, which realPosition maps to item 0 with 1500 pages on either
     * side.
     */
    private static final int LOOP_PAGES = 1000;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    /**
     * Bound to the main looper so turnTask always runs on the UI thread, where the ViewPager may
     * be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept in step with the children of indicatorLayout: entry i is the view for data index i, and
     * buildIndicators clears both together.
     */
    private final List<ImageView> indicators = new ArrayList<>();
    /**
     * Starts as an empty list so pageCount, realPosition and the adapter work before setPages is
     * called; with zero items the adapter reports no pages.
     */
    private List<T> datas = new ArrayList<>();
    private CBViewHolderCreator holderCreator;
    private OnItemClickListener onItemClickListener;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    /**
     * Null until setPageIndicator. While it is null or has fewer than two entries, buildIndicators
     * adds no views, so updateIndicators never reads it.
     */
    private int[] indicatorColors;
    private int indicatorSizeDp = 6;
    private PageIndicatorStyle indicatorStyle = PageIndicatorStyle.POINT;
    private boolean canLoop = true;
    /**
     * True between startTurning and stopTurning. A touch or a detach only removes the pending task
     * and leaves this set, so turning can resume afterwards.
     */
    private boolean turning;
    private long autoTurningTime;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // Once stopTurning has cleared the flag, a run returns without moving or reposting,
            // which ends the cycle.
            if (!turning) {
                return;
            }
            int next = viewPager.getCurrentItem() + 1;
            // Without looping the last page has no successor: with 3 items and the current page at
            // 2, next is 3, which is not below pageCount() 3, so the pager stays.
            if (next < pageCount()) {
                viewPager.setCurrentItem(next, true);
            }
            // Looping keeps the cycle going indefinitely. Otherwise it ends on the move that
            // reaches the last page: with 3 items and next at 2, next + 1 = 3 is not below 3. The
            // test reads canLoop rather than looping(), so a single item with canLoop true keeps
            // being reposted while the pager never moves.
            if (canLoop || next + 1 < pageCount()) {
                handler.postDelayed(this, autoTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // A generated id keeps the pager distinct from other views in the hierarchy, and view
        // state saving and restoring is keyed on ids.
        viewPager.setId(ViewCompat.generateViewId());
        viewPager.setAdapter(new BannerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The listener gets data indices, not virtual pages. With no data there is no
                // index to report, so the call is skipped.
                if (onPageChangeListener != null && !datas.isEmpty()) {
                    onPageChangeListener.onPageScrolled(realPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The indicators are recoloured before the listener is told, whether or not a
                // listener is set.
                updateIndicators();
                if (onPageChangeListener != null && !datas.isEmpty()) {
                    onPageChangeListener.onPageSelected(realPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Added before the indicator row, so the row is drawn on top of the pager.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Defaults to bottom-centre; setPageIndicatorAlign swaps only the horizontal rule, and the
        // bottom rule and 10 dp margin stay.
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = dp(10);
        addView(indicatorLayout, lp);
    }

    /**
     * holderCreator is stored before the rebuild because the adapter calls it as soon as the pager
     * asks for pages.
     */
    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    /**
     * The order matters. The adapter is notified first so getCount reflects the new size. Then the
     * indicator views are recreated, and the pager jumps without animation to firstPage (data item
     * 0). Only then are the new indicators coloured for that page. Because getItemPosition returns
     * POSITION_NONE, every page already built is destroyed and rebuilt.
     */
    public void notifyDataSetChanged() {
        viewPager.getAdapter().notifyDataSetChanged();
        buildIndicators();
        viewPager.setCurrentItem(firstPage(), false);
        updateIndicators();
    }

    /**
     * Changing canLoop changes pageCount and firstPage, so the adapter is rebuilt and the pager
     * goes back to item 0.
     */
    public ConvenientBanner setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        notifyDataSetChanged();
        return this;
    }

    public ConvenientBanner setPageIndicator(int[] colorRes) {
        return setPageIndicator(colorRes, indicatorSizeDp);
    }

    /**
     * @param colorRes colour resources: [0] the current page, [1] the others
     * @param sizeDp   size of a point (a line is twice as long)
     */
    public ConvenientBanner setPageIndicator(int[] colorRes, int sizeDp) {
        // colorRes needs at least two entries; fewer leaves the indicator row empty rather than
        // failing. sizeDp feeds the point and line dimensions in buildIndicators.
        this.indicatorColors = colorRes;
        this.indicatorSizeDp = sizeDp;
        buildIndicators();
        updateIndicators();
        return this;
    }

    public ConvenientBanner setPageIndicatorStyle(PageIndicatorStyle style) {
        this.indicatorStyle = style;
        buildIndicators();
        updateIndicators();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) indicatorLayout.getLayoutParams();
        // addRule with 0 clears a rule, so exactly one of the three horizontal rules is set after
        // each call; the bottom rule and margin are untouched.
        lp.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? RelativeLayout.TRUE : 0);
        lp.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? RelativeLayout.TRUE : 0);
        lp.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? RelativeLayout.TRUE : 0);
        indicatorLayout.setLayoutParams(lp);
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public ConvenientBanner setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
        return this;
    }

    public ConvenientBanner startTurning(long autoTurningTime) {
        // Clearing first means a second call replaces the old interval. Without it, a second chain
        // of posts would be added and pages would turn twice as often.
        stopTurning();
        this.autoTurningTime = autoTurningTime;
        turning = true;
        // The first turn comes one full interval after the call, not at once.
        handler.postDelayed(turnTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turnTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A touch down drops the pending turn but keeps turning set. Up or cancel posts a fresh
        // full interval, so the next automatic turn comes autoTurningTime after the finger lifts.
        if (action == MotionEvent.ACTION_DOWN && turning) {
            handler.removeCallbacks(turnTask);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && turning) {
            handler.removeCallbacks(turnTask);
            handler.postDelayed(turnTask, autoTurningTime);
        }
        // The event always goes on to the pager; nothing is consumed here.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching resumes a cycle that onDetachedFromWindow cut off, since detaching leaves
        // turning true.
        if (turning) {
            handler.removeCallbacks(turnTask);
            handler.postDelayed(turnTask, autoTurningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the task on detach stops the handler from moving a pager that is no longer in a
        // window.
        handler.removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    private boolean looping() {
        // A single item is never looped: it gets one page, not 1000 copies of itself.
        return canLoop && datas.size() > 1;
    }

    private int pageCount() {
        return looping() ? datas.size() * LOOP_PAGES : datas.size();
    }

    private int firstPage() {
        // A multiple of the data size, so realPosition of the start page is 0.
        return looping() ? datas.size() * (LOOP_PAGES / 2) : 0;
    }

    private int realPosition(int position) {
        // Modulo maps virtual pages to data indices, e.g. 1501 % 3 = 1. Without looping, positions
        // are already below the size and map to themselves. An empty list returns 0 instead of
        // dividing by zero.
        return datas.isEmpty() ? 0 : position % datas.size();
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding to the nearest pixel: 6 dp at density 2.75 gives 16.5 +
        // 0.5 = 17 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void buildIndicators() {
        indicatorLayout.removeAllViews();
        indicators.clear();
        // No indicators are made when colours are missing or there are fewer than two items, so a
        // lone page shows no dot.
        if (indicatorColors == null || indicatorColors.length < 2 || datas.size() < 2) {
            return;
        }
        // A line is a quarter of the size tall (at least 1 dp) and twice the size wide. With the
        // default 6, a point is 6 by 6 dp, and a line is 12 dp wide and 6 / 4 = 1 dp tall.
        int height = dp(indicatorStyle == PageIndicatorStyle.LINE ? Math.max(1, indicatorSizeDp / 4) : indicatorSizeDp);
        int width = dp(indicatorStyle == PageIndicatorStyle.LINE ? indicatorSizeDp * 2 : indicatorSizeDp);
        for (int i = 0; i < datas.size(); i++) {
            ImageView view = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            // 3 dp on each side gives a 6 dp gap between neighbours.
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            indicatorLayout.addView(view, lp);
            indicators.add(view);
        }
    }

    private void updateIndicators() {
        // The virtual current item is reduced to its data index to choose which indicator gets the
        // first colour. With no indicators the loop does not run.
        int current = realPosition(viewPager.getCurrentItem());
        for (int i = 0; i < indicators.size(); i++) {
            // Each indicator gets its own new drawable on every update, so colouring one never
            // affects another.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(indicatorStyle == PageIndicatorStyle.POINT ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            // indicatorColors holds colour resource ids, resolved here: [0] for the current page,
            // [1] for the rest.
            shape.setColor(ContextCompat.getColor(getContext(), indicatorColors[i == current ? 0 : 1]));
            indicators.get(i).setImageDrawable(shape);
        }
    }

    /**
     * Pager adapter over the virtual page range; each page's view is also the key object the pager
     * tracks.
     */
    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            // Computed once and captured, so a tap reports the data index even though the page
            // sits at a large virtual position.
            final int real = realPosition(position);
            // A new holder and view are made for every page instantiated, and nothing is reused.
            // Pages only exist after setPages supplies a non-empty list, and setPages stores
            // holderCreator first.
            Holder<T> holder = (Holder<T>) holderCreator.createHolder();
            View view = holder.createView(getContext());
            // The view is created before the data is bound: createView, then updateUI.
            holder.updateUI(getContext(), real, datas.get(real));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(real);
                    }
                }
            });
            // The returned view is the object that isViewFromObject matches and that destroyItem
            // later removes.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so
            // all pages are rebuilt and rebound to the current data.
            return POSITION_NONE;
        }
    }
}
