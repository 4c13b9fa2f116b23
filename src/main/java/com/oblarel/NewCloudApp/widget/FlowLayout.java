/*
 * Lays children out left to right in rows, starting a new row when the next child with its margins
 * would pass the measured width. onMeasure computes every child's rectangle into childBounds and
 * onLayout applies them by index, so a measure pass must come before each layout. setAdapter fills
 * the children from a ListAdapter through syncViews and resyncs on each data change, passing
 * existing children back as convertView.
 */
package com.oblarel.NewCloudApp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签布局FlowLayout
 */

public class FlowLayout extends ViewGroup {

    private Context context;
    private ListAdapter adapter;
    private TypedArray t;
    /**
     * One {left, top, right, bottom} array per child in child order; onMeasure rebuilds it and
     * onLayout reads it at the same index.
     */
    private List<int[]> childBounds = new ArrayList<>();

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        t = context.obtainStyledAttributes(R.styleable.TabView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base pass sets a measured size from the specs first, so getMeasuredWidth in the loop
        // already gives the row width limit.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Cleared each pass so entries never pile up across passes and indices stay aligned with
        // the current children.
        childBounds.clear();
        int nx = 0;
        int ny = 0;
        int count = this.getChildCount();
        int linePackageHeight = 0; //设置个默认高度
        int linePackageWidth = 0;
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            // Every child must carry LinearLayout.LayoutParams for this cast; syncViews supplies
            // them for adapter views that have none.
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) child.getLayoutParams();
            //对第一个采样格式初始化
            if (i == 0) linePackageHeight = p.topMargin + child.getMeasuredHeight() + p.bottomMargin;
            //当过程中宽度超过则换行(左边距, 右边距, 上边距, 宽度)
            if ((nx + p.leftMargin + child.getMeasuredWidth() + p.rightMargin) > this.getMeasuredWidth()) {
                // Example: limit 300 and each child 100 wide with 10 margins takes 120, so
                // children sit at nx 0 and 120, and the third (240 + 120 = 360) wraps to nx 0. The
                // new row's top moves down by this wrapping child's own height and margins.
                nx = 0;
                ny = ny + p.topMargin + child.getMeasuredHeight() + p.bottomMargin;
                linePackageHeight += p.topMargin + child.getMeasuredHeight() + p.bottomMargin;

            }
            //用数组存储单个格式
            childBounds.add(new int[]{nx + p.leftMargin, ny + p.topMargin, nx + p.leftMargin + child.getMeasuredWidth(), ny + p.topMargin + child.getMeasuredHeight()});
            //横向推进到下一个位置
            nx = nx + p.leftMargin + child.getMeasuredWidth() + p.rightMargin;
            linePackageWidth = nx > linePackageWidth ? nx : linePackageWidth; //记录最大行宽
        }
        int getModelHeight = MeasureSpec.getMode(heightMeasureSpec);
        int getModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        // EXACTLY specs keep the given size; otherwise the height is the summed row heights and
        // the width is the widest row reached.
        int h = getModelHeight == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : linePackageHeight;
        int w = getModeWidth == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : linePackageWidth;
        this.setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            // Requires childBounds to hold an entry for every current child, that is, an onMeasure
            // since the children last changed.
            int[] ints = childBounds.get(i);
            view.layout(ints[0], ints[1], ints[2], ints[3]);
        }
    }


    public void setAdapter(ListAdapter adapter) {
        if (adapter == null) {
            throw new NullPointerException("传入值为空");
        } else {
            this.adapter = adapter;
            // Children are built at once, then the observer keeps them in step through onChanged
            // and onInvalidated.
            this.syncViews();
            adapter.registerDataSetObserver(new DataSetObserver() {
                public void onChanged() {
                    FlowLayout.this.syncViews();
                }

                public void onInvalidated() {
                    FlowLayout.this.syncViews();
                }
            });
        }
    }

    //根据适配器同步子View
    private void syncViews() {
        //获取所有子字段的个数
        int count = adapter.getCount();
        //区分有内容和没内容
        if (count > 0) {
            int current = this.getChildCount();
            //如果上一步长度大于现在长度则删除溢出字段
            if (count < this.getChildCount()) {
                // Surplus children are removed first so that indices 0 to count-1 match adapter
                // positions. Existing children are passed in as convertView; missing positions are
                // added.
                removeViews(count, current - count);
            }
            for (int i = 0; i < count; i++) {
                View view = adapter.getView(i, this.getChildAt(i), this);
                // Default wrap-content LinearLayout params satisfy the cast in onMeasure.
                if (view.getLayoutParams() == null) {
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                // A view other than the one passed in replaces the child at this position.
                if (this.getChildAt(i) != view) {
                    // The old child is removed before the new view goes in at the same index, so
                    // child positions stay equal to adapter positions.
                    if (this.getChildAt(i) != null) removeViewAt(i);
                    addView(view, i);
                }
            }
        } else {
            this.removeAllViews();
        }
    }

}
