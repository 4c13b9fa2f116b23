// Stand-in for Jake Wharton's DirectionalViewPager (android.support.v4.view.DirectionalViewPager): a support
// ViewPager that, set VERTICAL, turns its pages up and down (pages stacked in place, touch axes swapped).
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DirectionalViewPager extends ViewPager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int mOrientation = HORIZONTAL;

    public DirectionalViewPager(Context context) {
        super(context);
    }

    public DirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getOrientation() {
        return mOrientation;
    }

    /**
     * Any value other than VERTICAL is taken as horizontal here, with no check, while the
     * library's setOrientation throws IllegalArgumentException for values other than HORIZONTAL
     * and VERTICAL.
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
        if (orientation == VERTICAL) {
            setOverScrollMode(OVER_SCROLL_NEVER);
            setPageTransformer(true, new PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    page.setTranslationX(page.getWidth() * -position);
                    page.setTranslationY(position * page.getHeight());
                }
            });
        } else {
            setPageTransformer(false, null);
        }
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float w = getWidth(), h = getHeight();
        if (w > 0 && h > 0) {
            ev.setLocation(ev.getY() / h * w, ev.getX() / w * h);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mOrientation != VERTICAL) return super.onInterceptTouchEvent(ev);
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mOrientation != VERTICAL) return super.onTouchEvent(ev);
        return super.onTouchEvent(swapXY(ev));
    }
}
