/*
 * Base activity that gives subclasses a full-screen loading popup and a bind-phone prompt, both
 * built in onCreate, and reports resume and stop to the Umeng analytics agent. showPopView
 * schedules the loading popup 100 ms later through a shared Handler, and missPopView cancels and
 * hides it, so a request that ends within that time never shows it. As a ResultListener it does
 * nothing on success. On a failed ResponseContent it hides the loading popup and, for response
 * code "0350", toggles the bind-phone prompt.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.set.BindPhoneActivity;
import com.oblarel.NewCloudApp.widget.ViewPopup;

import nsu.edu.com.library.SwipeBackActivity;

public class BaseActivity extends SwipeBackActivity implements ResultListener {
    //加载圈,用于请求网络时显示,原先是解锁界面是用的，现在作为整个apk的请求加载
    private View mPopView;
    private PopupWindow mWindow;
    //根view
    private View mView;
    //绑定手机号的pop
    private View mViewBindPhone;
    //绑定手机号的pop
    private TextView mTextViewToBind;
    private TextView mTextViewToCancle;
    private ViewPopup mActionWindowBindPhone;
    private final Handler mHandler = new Handler();
    /**
     * Shows the loading popup centred on the decor view. It checks for null because peekDecorView
     * can return null and this runs later on the Handler.
     */
    private final Runnable mShowPopRunnable = new Runnable() {
        public void run(){
            if(mWindow != null && mView != null){
                mWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Set before super.onCreate so that classes in the saved state are restored with this
            // app's class loader.
            savedInstanceState.setClassLoader(this.getClass().getClassLoader());
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // Must come before findView, which uses this view as the parent when inflating both popup
        // layouts.
        mView = this.getWindow().peekDecorView();
        // findView must run before setListener, which attaches click listeners to the text views
        // found there.
        findView();
        setListener();
    }

    private void setListener() {
        mTextViewToBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionWindowBindPhone.dismiss();
                startActivity(new Intent(BaseActivity.this, BindPhoneActivity.class));
            }
        });
        mTextViewToCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionWindowBindPhone.dismiss();
            }
        });
    }

    private void findView() {
        mPopView = LayoutInflater.from(BaseActivity.this).inflate(R.layout.public_wait, (ViewGroup) mView, false);
        mWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        mWindow.setTouchable(true);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        // The drawable with a null bitmap draws nothing, but setting a background is what lets a
        // PopupWindow dismiss on outside touches on older Android versions.
        mWindow.setBackgroundDrawable(new BitmapDrawable(this.getResources(),
                (Bitmap) null));
        mViewBindPhone = LayoutInflater.from(BaseActivity.this).inflate(R.layout.bind_phone, (ViewGroup) mView, false);
        mActionWindowBindPhone = new ViewPopup(this,mViewBindPhone);
        mTextViewToBind = (TextView) mViewBindPhone.findViewById(R.id.view_bindphone_tv_bind);
        mTextViewToCancle = (TextView) mViewBindPhone.findViewById(R.id.view_bindphone_tv_cancle);
    }
    /**********************************加载圈动画****************************************************************
     **********************************加载圈动画*****************************************************************
     **********************************加载圈动画*****************************************************************
     **********************************加载圈动画*****************************************************************
     **********************************加载圈动画*****************************************************************/
    protected void showPopView() {
        // Clearing any pending show first leaves at most one scheduled show after repeated calls.
        // If the popup is already up, it is dismissed and shown again 100 ms later.
        mHandler.removeCallbacks(mShowPopRunnable);
        if(!mWindow.isShowing()){
            mHandler.postDelayed(mShowPopRunnable,100);
        }else{
            mWindow.dismiss();
            mHandler.postDelayed(mShowPopRunnable,100);
        }
    }
    protected void missPopView(){
        // Removing the pending show matters when this runs within 100 ms of showPopView; otherwise
        // the popup would appear after the request had already ended.
        mHandler.removeCallbacks(mShowPopRunnable);
        if(mWindow != null)mWindow.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
    @Override
    public void onSuccess(Object obj, int tag) {

    }

    @Override
    public void onFaile(Object obj, int tag) {
        // Only a ResponseContent failure hides the loading popup; any other obj leaves it as it
        // is.
        if(obj instanceof ResponseContent){
            missPopView();
            if("0350".equals(((ResponseContent) obj).getRspCode())){
                mActionWindowBindPhone.toggle();
            }
        }
    }
}
