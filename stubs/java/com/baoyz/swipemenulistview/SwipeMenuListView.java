// Stand-in for baoyz SwipeMenuListView com.baoyz.swipemenulistview.SwipeMenuListView: a ListView whose rows,
// swiped left, show the buttons the SwipeMenuCreator made for them.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Has no swipe-direction setter, swipe or menu-state listeners, or interpolator setters, all of
 * which the library's SwipeMenuListView has.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private ListAdapter mInner;
    private SwipeMenuLayout mTouchView;
    private float mDownX, mDownY;
    private int mStartScroll;
    private boolean mSwiping;
    private final int mTouchSlop;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // the list lets go of the old adapter while it still wraps the old inner one
        if (mInner != null) super.setAdapter(null);
        mInner = adapter;
        mTouchView = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter());
    }

    public void smoothOpenMenu(int position) {
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row instanceof SwipeMenuLayout) {
            closeOpen();
            mTouchView = (SwipeMenuLayout) row;
            mTouchView.smoothOpenMenu();
        }
    }

    public void smoothCloseMenu() {
        closeOpen();
    }

    private void closeOpen() {
        if (mTouchView != null) mTouchView.smoothCloseMenu();
    }

    private boolean swipeEnabled(int position) {
        return !(mInner instanceof BaseSwipListAdapter) || ((BaseSwipListAdapter) mInner).getSwipEnableByPosition(position);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            View row = getChildAt(position - getFirstVisiblePosition());
            if (mTouchView != null && mTouchView != row) {
                mTouchView.smoothCloseMenu();
            }
            mTouchView = row instanceof SwipeMenuLayout && swipeEnabled(position) ? (SwipeMenuLayout) row : null;
            mStartScroll = mTouchView == null ? 0 : mTouchView.getScrollX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalDrag(ev)) {
            mSwiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX), dy = Math.abs(ev.getY() - mDownY);
        return mTouchView != null && dx > mTouchSlop && dx > dy;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalDrag(ev)) {
            mSwiping = true;
        }
        if (mSwiping && mTouchView != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    mTouchView.swipe(mStartScroll + (int) (mDownX - ev.getX()));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mSwiping = false;
                    // Decides by dragged distance alone, while the library also opens the menu on
                    // a quick fling shorter than half its width.
                    if (mTouchView.getScrollX() > mTouchView.getMenuWidth() / 2) mTouchView.smoothOpenMenu();
                    else mTouchView.smoothCloseMenu();
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    private class MenuAdapter implements ListAdapter, SwipeMenuLayout.OnItemClick {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            View content = mInner.getView(position, layout == null ? null : layout.getContentView(), parent);
            if (layout != null && layout.getContentView() == content) {
                layout.smoothCloseMenu();
            } else {
                SwipeMenu menu = new SwipeMenu(getContext());
                menu.setViewType(mInner.getItemViewType(position));
                if (mMenuCreator != null) mMenuCreator.create(menu);
                layout = new SwipeMenuLayout(content, menu, this);
            }
            layout.position = position;
            return layout;
        }

        @Override
        public void onClick(SwipeMenuLayout layout, int index) {
            boolean keepOpen = mOnMenuItemClickListener != null
                    && mOnMenuItemClickListener.onMenuItemClick(layout.position, layout.getMenu(), index);
            if (!keepOpen) layout.smoothCloseMenu();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mInner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mInner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mInner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mInner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mInner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mInner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mInner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mInner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mInner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mInner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mInner.isEmpty();
        }
    }
}
