/*
 * Switches between mall and coffee order lists inside one container by managing two fragments
 * through the support FragmentManager rather than a pager. onCreate first checks the login state
 * and, if the user is not logged in or has an empty uid, leaves for LoginActivity without building
 * anything. Otherwise it binds the views, lets initFragments reuse fragments restored under the
 * tags "mall" and "caff" or add a new mall fragment, and then wires the tab group so each
 * selection runs switchTab. The transaction field is shared: switchTab stores a fresh value from
 * fragmentManager.a() in it, hideFragments makes calls on that same object, and switchTab finishes
 * with transaction.i().
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.oblarel.NewCloudApp.fragment.CaffOrderFragment;
import com.oblarel.NewCloudApp.fragment.MallOrderFragment;
import com.oblarel.NewCloudApp.utils.Utils;

/**
 * 我的订单 分 商城 和 咖啡 订单.
 * 两个都有对应的Fragment.
 */
public class MyOrderActivity extends BaseActivity {
    private ImageButton backButton;

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    private RadioGroup tabGroup;
    private RadioButton caffRadio;
    private RadioButton mallRadio;

    private MallOrderFragment mallFragment; // 商城
    private CaffOrderFragment caffFragment; // 咖啡

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order2);

        // The return skips view binding and fragment setup for a screen that is already closing.
        if (!Utils.isLogin() || Utils.getUid().equals("")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            finish();
            return;
        }

        bindViews();
        initFragments();
        setListeners();
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.orderlist2_ib_back);
        tabGroup = (RadioGroup) findViewById(R.id.myorder_rg_group);
        caffRadio = (RadioButton) findViewById(R.id.myorder_rb_caff);
        mallRadio = (RadioButton) findViewById(R.id.myorder_rb_mall);
    }

    private void setListeners() {
        backButton.setOnClickListener(new BackClickListener());
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switchTab(checkedId);
            }
        });
    }

    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        // Only the mall fragment is added at start; the coffee fragment is created on first
        // selection of its tab. After a recreation the restored ones are found by tag.
        mallFragment = (MallOrderFragment) fragmentManager.findFragmentByTag("mall");
        caffFragment = (CaffOrderFragment) fragmentManager.findFragmentByTag("caff");
        // A mall fragment found by tag means the fragments were restored, so the method stops
        // instead of adding another one under the same tag.
        if (mallFragment != null) {
            return;
        }
        transaction = fragmentManager.a();
        // 添加商城Fragment
        mallFragment = new MallOrderFragment();
        transaction.a(R.id.myorder_fl_body, mallFragment, "mall");
        transaction.i();
    }

    private void hideFragments() {
        // hideFragments must run only after switchTab has set transaction. Only fragments that
        // exist and are added are passed to transaction.b, and caffFragment stays null until its
        // tab is first chosen.
        if (mallFragment != null && mallFragment.isAdded()) {
            transaction.b(mallFragment);
        }
        if (caffFragment != null && caffFragment.isAdded()) {
            transaction.b(caffFragment);
        }
    }

    private void switchTab(int id) {
        transaction = fragmentManager.a();
        hideFragments();
        switch (id) {
            case R.id.myorder_rb_mall: // 商城
                // A null field means this fragment was never created or restored, so a new one is
                // added under its tag; otherwise the existing one goes to transaction.c. For
                // example, a first tap on coffee passes the mall fragment to transaction.b and
                // adds a new fragment under "caff", and a later tap on mall takes the else branch.
                if (mallFragment == null) {
                    mallFragment = new MallOrderFragment();
                    transaction.a(R.id.myorder_fl_body, mallFragment, "mall");
                } else {
                    transaction.c(mallFragment);
                }
                break;
            case R.id.myorder_rb_caff: // 咖啡
                if (caffFragment == null) {
                    caffFragment = new CaffOrderFragment();
                    transaction.a(R.id.myorder_fl_body, caffFragment, "caff");
                } else {
                    transaction.c(caffFragment);
                }
                break;
        }
        transaction.i();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        fragmentManager = null;
        transaction = null;
        tabGroup = null;
        caffRadio = null;
        mallRadio = null;
        mallFragment = null;
        caffFragment = null;
    }

    /**
     * The click is handled by view id, so this listener does nothing on any view other than the
     * back button.
     */
    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.orderlist2_ib_back:
                    finish();
                    break;
            }
        }

    }
}
