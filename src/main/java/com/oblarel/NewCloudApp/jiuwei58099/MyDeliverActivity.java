/*
 * Shows notices and letters as two pages of a ViewPager, with a RadioGroup of two tabs kept in
 * step with it. onCreate binds the views, builds the two-element fragment list, hands that list to
 * a DeliverPagerAdapter and then wires the listeners. That order matters because setupViewPager
 * and setListeners read the fields the earlier steps fill. A tab click moves the pager to index 0
 * or 1, and a page change checks the radio that matches the fragment at the new index. onResume
 * sends a user who is not logged in, or whose uid is empty, to LoginActivity and closes this
 * screen.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.oblarel.NewCloudApp.adapter.DeliverPagerAdapter;
import com.oblarel.NewCloudApp.fragment.DeliverLetterFragment;
import com.oblarel.NewCloudApp.fragment.DeliverNoticeFragment;
import com.oblarel.NewCloudApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分为 通知消息 和 私信 两页
 */
public class MyDeliverActivity extends BaseActivity {
    RadioGroup tabGroup;
    RadioButton noticeRadio;
    RadioButton letterRadio;
    ViewPager viewPager;
    ImageButton backButton;
    List<Fragment> fragments;
    DeliverNoticeFragment noticeFragment; // 通知消息页面
    DeliverLetterFragment letterFragment; // 私信页面

    DeliverPagerAdapter adapter;

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, not only at creation, so coming back to this screen
        // after a logout also leads to the login page.
        if (!Utils.isLogin() || Utils.getUid().equals("")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_deliver);

        bindViews();
        initFragments();
        setupViewPager();
        setListeners();
    }

    private void setupViewPager() {
        adapter = new DeliverPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(adapter);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Indexes 0 and 1 are positions in fragments as initFragments fills it: notice
                // first, then letter. Any other checked id leaves the pager where it is.
                switch (checkedId) {
                    case R.id.mydeli_rb_notice:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.mydeli_rb_letter:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void a(int position) {
                // The radio is chosen by the fragment's type rather than by the index. A fragment
                // of any other type leaves both tabs as they are.
                Fragment fragment = fragments.get(position);
                if (fragment instanceof DeliverNoticeFragment) {
                    noticeRadio.setChecked(true);
                } else if (fragment instanceof DeliverLetterFragment) {
                    letterRadio.setChecked(true);
                }
            }

            @Override
            public void b(int arg0) {

            }
        });
    }

    private void initFragments() {
        fragments = new ArrayList<>();

        noticeFragment = new DeliverNoticeFragment();
        letterFragment = new DeliverLetterFragment();

        // The add order fixes the page positions that the tab listener relies on: notice at 0,
        // letter at 1.
        fragments.add(noticeFragment);
        fragments.add(letterFragment);
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.mydeli_ib_back);
        tabGroup = (RadioGroup) findViewById(R.id.mydeli_rg_group);
        noticeRadio = (RadioButton) findViewById(R.id.mydeli_rb_notice);
        letterRadio = (RadioButton) findViewById(R.id.mydeli_rb_letter);
        viewPager = (ViewPager) findViewById(R.id.mydeli_vp_body);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the fragment list, the two fragments and the adapter are dropped here; the view
        // fields keep their references.
        fragments = null;
        noticeFragment = null;
        letterFragment = null;
        adapter = null;
    }
}
