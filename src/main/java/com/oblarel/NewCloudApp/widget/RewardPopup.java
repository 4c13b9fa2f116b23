/*
 * Full-screen popup that, on each show, picks a random amount from 1 to 10, writes it into the
 * content view's detail_reward_tv_content text and centers itself in the anchor's window. canShow
 * and show use the same showing check, so callers can test before showing.
 */
package com.oblarel.NewCloudApp.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.util.Random;

/**
 * 赠送打赏弹窗
 */

public class RewardPopup {
    private View anchor; //锚定view
    private View contentView;
    private PopupWindow popupWindow;
    /**
     * The amount last chosen by show, read back by getAmount.
     */
    private int amount;

    public RewardPopup(View anchor, View contentView) {
        this.anchor = anchor;
        this.contentView = contentView;
        this.popupWindow = new PopupWindow(this.contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setOutsideTouchable(true);
    }

    public View getContentView() {
        return contentView;
    }

    //show reward popup
    public void show() {
        // A missing anchor or an already visible popup makes show return early, so the amount only
        // changes when the popup actually opens; nextInt(10) gives 0 to 9, hence the + 1.
        if (this.anchor == null || popupWindow == null || popupWindow.isShowing()) {
            return;
        }
        //设置打赏值
        setAmount(new Random().nextInt(10) + 1);
        ((TextView) contentView.findViewById(R.id.detail_reward_tv_content)).setText("这" + getAmount() + "元当做小费打赏给你了");
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * @return 随机生成的打赏值
     */
    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean canShow() {
        return this.popupWindow != null && !this.popupWindow.isShowing();
    }
}
