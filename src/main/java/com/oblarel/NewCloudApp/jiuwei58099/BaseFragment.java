/*
 * Base fragment that inflates a shared layout, prepares two popups (a wait indicator and a prompt
 * to bind a phone number) and reacts to failed requests. Subclasses call showPopView and
 * missPopView around their work. When onFaile receives a ResponseContent, it hides the wait popup,
 * and for response code "0350" it toggles the bind prompt. The activity captured in onAttach is
 * the context for both popups, so onCreateView relies on attachment having happened first.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.set.BindPhoneActivity;
import com.oblarel.NewCloudApp.widget.ViewPopup;

public class BaseFragment extends Fragment implements ResultListener {

    /**
     * Root view inflated from fragment_base; it is also the parent used to lay out both popup
     * views.
     */
    View mView;
    private static final String TAG = "BaseFragment---";

    private FragmentActivity mActivity;
    private ViewPopup mActionWindowWait, mActionWindowBindPhone;//提示操作窗口
    private View mViewWait, mViewBindPhone;// 用于提示操作的view
    private TextView mTextViewToBind, mTextViewToCancle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onCreateView and the click handlers, which build popups and start activities
        // with it.
        mActivity = this.getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_base, container, false);

        mViewBindPhone = LayoutInflater.from(mActivity).inflate(R.layout.bind_phone, (ViewGroup) mView, false);
        mActionWindowBindPhone = new ViewPopup(mActivity, mViewBindPhone);
        mTextViewToBind = (TextView) mViewBindPhone.findViewById(R.id.view_bindphone_tv_bind);
        mTextViewToCancle = (TextView) mViewBindPhone.findViewById(R.id.view_bindphone_tv_cancle);
        mViewWait = LayoutInflater.from(mActivity).inflate(R.layout.public_wait, (ViewGroup) mView, false);
        mActionWindowWait = new ViewPopup(mActivity, mViewWait);
        if (mActionWindowBindPhone == null)
            Log.e(TAG, "onCreateView: 弹框为空");
        // Listeners are attached only after both bind-prompt text views have been looked up above.
        setListener();
        return mView;
    }

    /**
     * Because this toggles, a second call while the wait popup is showing hides it instead.
     */
    protected void showPopView() {
        if (mActionWindowWait != null)
            mActionWindowWait.toggle();
    }

    protected void missPopView() {
        if (mActionWindowWait != null)
            mActionWindowWait.dismiss();
    }

    private void setListener() {
        mTextViewToBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionWindowBindPhone.dismiss();
                startActivity(new Intent(mActivity, BindPhoneActivity.class));
            }
        });
        mTextViewToCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionWindowBindPhone.dismiss();
            }
        });
    }

    @Override
    public void onSuccess(Object object, int code) {

    }

    @Override
    public void onFaile(Object object, int code) {
        // Only ResponseContent failures are handled; any other object leaves both popups
        // unchanged. Comparing from the literal side means a null response code simply fails the
        // test.
        if (object instanceof ResponseContent) {
            missPopView();
            if ("0350".equals(((ResponseContent) object).getRspCode()))
                mActionWindowBindPhone.toggle();
        }
    }
}
