/*
 * Shows the user's orders as two fragments, mall and caff, in one container, switched by a
 * RadioGroup whose button ids double as the fragment types. onCreate sends users who are not
 * logged in to LoginActivity and stops; otherwise it binds views, creates or recovers the mall
 * fragment, picks the tab from the "type" intent extra and only then attaches the change listener.
 * Each switch opens a new transaction in mTransaction, hides every added fragment, then adds or
 * shows the chosen one, creating the caff fragment on first use.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.jiuwei58099.personal.order.fragment.MyCaffOrderFragment;
import com.oblarel.NewCloudApp.jiuwei58099.personal.order.fragment.MyMallOrderFragment;
import com.oblarel.NewCloudApp.utils.Utils;

/**
 * @Description:我的订单界面
 */

public class MyOrderActivity extends BaseActivity {

    private static final String TAG = "MyOrderActivity---";
    private ImageButton mBtnBack;
    private TextView mTextViewTitle;
    private RadioGroup mRadioGroup;
    private RadioButton mRadioButtoncaff, mRadioButtonMall;

    private FragmentManager mManager;
    private FragmentTransaction mTransaction;

    /**
     * 我的商城的订单fragement
     */
    private MyMallOrderFragment mMyMallFragment;

    /**
     * 我的咖啡订单的Fragment
     */
    private MyCaffOrderFragment mMyCaffFragment;

    /*关联RadioButton的id*/
    public static final int TYPE_ITEM_CAFF = R.id.myorder_rb_caff;
    /**
     * Callers pass one of these as the "type" extra; because they are view ids, the same value
     * checks the radio button and selects the fragment in showFragment.
     */
    public static final int TYPE_ITEM_MALL = R.id.myorder_rb_mall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order2);

        if (!Utils.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            finish();
            // Returning here skips all setup, so no view or fragment field is touched for a user
            // sent to login.
            return;
        }
        initView();
        initDefault();
        // Runs before setListener, so the check() inside showItem fires no listener and
        // showFragment runs only once for the initial tab.
        showItem();
        setListener();
    }

    private void showItem() {
        Intent intent = getIntent();
        if (intent == null) {
            Log.e(TAG, "Intent为空，不能进行展示");
        } else {
            // Without the extra the mall tab opens. An id that matches neither button leaves
            // showFragment hiding everything and showing nothing.
            int type = intent.getIntExtra("type", TYPE_ITEM_MALL);
            mRadioGroup.check(type);
            showFragment(type);
        }
    }

    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.common_top_ib_back);
        mTextViewTitle = (TextView) findViewById(R.id.common_top_tv_title);
        mRadioGroup = (RadioGroup) findViewById(R.id.myorder_rg_group);
        mRadioButtoncaff = (RadioButton) findViewById(R.id.myorder_rb_caff);
        mRadioButtonMall = (RadioButton) findViewById(R.id.myorder_rb_mall);
    }

    private void setListener() {
        mBtnBack.setOnClickListener(new OnClickListener());

        mRadioGroup.setOnCheckedChangeListener(               //单选按钮改变的事件监听的对象
                new RadioGroup.OnCheckedChangeListener() {        //内部类 匿名 对象
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                        showFragment(checkId);     //展示对应的fragement;
                    }
                });
    }

    /**
     * The mall fragment is created up front, so a later mall selection reuses it instead of
     * creating a second one. It is added at once, so that opening on the caff tab can hide it.
     */
    private void initDefault() {
        mTextViewTitle.setText("我的订单");
        mManager = getSupportFragmentManager();
        // After re-creation the fragment manager brings back fragments by tag; reusing them keeps
        // a second copy from being stacked in the container.
        mMyMallFragment = (MyMallOrderFragment) mManager.findFragmentByTag("mall");
        mMyCaffFragment = (MyCaffOrderFragment) mManager.findFragmentByTag("caff");
        if (mMyMallFragment == null) {
            mTransaction = mManager.beginTransaction();
            mMyMallFragment = new MyMallOrderFragment();
            mTransaction.add(R.id.myorder_fl_body, mMyMallFragment, "mall");
            mTransaction.commitNow();
        }
    }

    /**
     * Handles clicks by view id; only the back button is wired to it, and a click there finishes
     * the activity.
     */
    private class OnClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(android.view.View view) {
            switch (view.getId()) {
                case R.id.common_top_ib_back:
                    MyOrderActivity.this.finish();
                    break;
            }
        }
    }

    /**
     * Needs mTransaction to hold a transaction already begun; showFragment is its only caller and
     * opens one first. Fragments not yet added are skipped.
     */
    private void hideAllFragment() {
        if (mMyMallFragment != null) {
            if (mMyMallFragment.isAdded()) {
                mTransaction.hide(mMyMallFragment);
            }
        }
        if (mMyCaffFragment != null) {
            if (mMyCaffFragment.isAdded()) {
                mTransaction.hide(mMyCaffFragment);
            }
        }
    }

    /**
     * Example: opening with TYPE_ITEM_CAFF hides the mall fragment added in initDefault and adds a
     * new caff fragment tagged "caff"; switching back to mall then hides caff and shows the
     * existing mall fragment.
     */
    private void showFragment(int checkId) {
        mTransaction = mManager.beginTransaction();
        hideAllFragment();
        switch (checkId) {
            case TYPE_ITEM_MALL:
                if (mMyMallFragment == null) {
                    mMyMallFragment = new MyMallOrderFragment();
                    mTransaction.add(R.id.myorder_fl_body, mMyMallFragment, "mall");
                } else {
                    mTransaction.show(mMyMallFragment);
                }
                break;
            case TYPE_ITEM_CAFF:
                if (mMyCaffFragment == null) {
                    mMyCaffFragment = new MyCaffOrderFragment();
                    mTransaction.add(R.id.myorder_fl_body, mMyCaffFragment, "caff");
                } else {
                    mTransaction.show(mMyCaffFragment);
                }
                break;
        }
        // commit() is asynchronous, unlike the commitNow() in initDefault, so the change is
        // applied on a later pass of the main thread.
        mTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mManager = null;
        mTransaction = null;
        mRadioGroup = null;
        mRadioButtoncaff = null;
        mRadioButtonMall = null;
        mMyMallFragment = null;
        mMyCaffFragment = null;
    }
}
