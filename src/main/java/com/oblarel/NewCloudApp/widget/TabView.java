/*
 * Arranges adapter-supplied views left to right and wraps them onto new rows when a row runs out
 * of width. setAdapter fills the children through refreshViews and rebuilds them whenever the
 * adapter reports a change. onMeasure computes one rectangle per child into childRects, and
 * onLayout places each child by the same index, so a measure pass has to come before layout.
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
 * 简单自定义的标签页控件*/

public class TabView extends ViewGroup {

    /**
     * One {left, top, right, bottom} array per child, in child order, rebuilt on every measure.
     */
    private List<int[]> childRects = new ArrayList<>();
    private ListAdapter adapter;
    private TypedArray styledAttributes;
    private Context context;

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        styledAttributes = context.obtainStyledAttributes(R.styleable.TabView);
    }

    //自定义控件自动换行的核心方法
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets a provisional size from the specs so that getMeasuredWidth() in the wrap test below
        // returns this view's available width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        childRects.clear();

        int w = 0;
        int topOffset=0;//距离顶边的偏距
        int leftOffset=0;//距离左边的偏距
        int row_height=0;

        int childCount = getChildCount();



        // 遍历ViewGroup每一个子View*/
        for (int i = 0; i < childCount; i++) {
            View view = this.getChildAt(i);
            // Every child must carry LinearLayout.LayoutParams; refreshViews supplies them when an
            // adapter view has none.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (i==0) row_height=lp.topMargin + view.getMeasuredHeight() + lp.bottomMargin;

            // Example: width 300, children 120 wide with 10 margins (140 each). The first two fit
            // at lefts 10 and 150, but the third would reach 420, so it starts a new row.
            // topOffset and row_height grow by the wrapping child's own height plus margins.
            if(lp.leftMargin + leftOffset + view.getMeasuredWidth()+lp.rightMargin > getMeasuredWidth()){//需换行
                topOffset=topOffset+lp.topMargin + view.getMeasuredHeight() +lp.bottomMargin ;
                leftOffset=0;
                row_height=row_height+lp.topMargin + view.getMeasuredHeight() +lp.bottomMargin;
            }
            childRects.add(new int[]{leftOffset+lp.leftMargin,topOffset+lp.topMargin,
                    leftOffset+lp.leftMargin+view.getMeasuredWidth(),topOffset+lp.topMargin+view.getMeasuredHeight()});
            leftOffset=leftOffset+lp.leftMargin+view.getMeasuredWidth()+lp.rightMargin;

            w=leftOffset>w?leftOffset:w;


        }
        int row_width=w;

        // Under an EXACTLY spec the given size wins; otherwise the widest row and the summed row
        // heights are used.
        int width = View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY ? View.MeasureSpec.getSize(widthMeasureSpec) : row_width;
        int height = View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY ? View.MeasureSpec.getSize(heightMeasureSpec) : row_height;

        setMeasuredDimension(width, height);

    }
    //为控件内的子view赋值坐标
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i=0;i<count;i++){
            View view = getChildAt(i);
            int[] rect = childRects.get(i);
            view.layout(rect[0], rect[1], rect[2], rect[3]);
        }
    }


    //传入数据
    public void setAdapter(ListAdapter adapter) {
        if (adapter == null) throw new NullPointerException("传入值为空");
        this.adapter = adapter;
        refreshViews();
        // Rebuilds on both change and invalidation so the children follow the adapter's current
        // data.
        this.adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshViews();
            }

            @Override
            public void onInvalidated() {
                refreshViews();
            }
        });
    }

    //刷新数据
    private void refreshViews() {
        int count = adapter.getCount();
        if (count > 0) {

            int childCount = this.getChildCount();
            // Drops surplus trailing children when the adapter shrinks, so the remaining positions
            // line up with adapter items.
            if (count < getChildCount()) {
                removeViews(count, childCount - count);
            }

            for (int i = 0; i < count; i++) {
                // The existing child at this position, or null past the end, is passed as the
                // convert view so the adapter can reuse it.
                View child = adapter.getView(i, this.getChildAt(i), this);
                if (child.getLayoutParams() == null) {
                    child.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // A view other than the one passed in replaces the child at this position.
                if (getChildAt(i) != child) {
                    if (getChildAt(i) != null) removeViewAt(i);
                    this.addView(child, i);
                }
            }
        } else {
            // An empty adapter clears every child.
            this.removeAllViews();
        }
    }


}
