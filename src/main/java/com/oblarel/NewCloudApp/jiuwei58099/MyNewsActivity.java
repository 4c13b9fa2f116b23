/*
 * Presents news notices and private letters as two swipeable pages under a pair of radio tabs.
 * HolderPagerAdapter serves a list holding one NewsNoticeFragment and one NewsLetterFragment.
 * onCreate must run bindViews and initFragments before setupViewPager and setListeners, since
 * those read the views and the list the first two fill. Choosing a tab sets the pager position,
 * and a page change checks the tab whose fragment type sits at that position, so the two controls
 * stay in step. onResume redirects to LoginActivity and finishes when no user is logged in or the
 * uid is empty.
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

import com.oblarel.NewCloudApp.adapter.HolderPagerAdapter;
import com.oblarel.NewCloudApp.fragment.NewsLetterFragment;
import com.oblarel.NewCloudApp.fragment.NewsNoticeFragment;
import com.oblarel.NewCloudApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分为 通知消息 和 私信 两页
 */
public class MyNewsActivity extends BaseActivity {
    RadioGroup tabGroup;
    RadioButton noticeRadio;
    RadioButton letterRadio;
    ViewPager viewPager;
    ImageButton backButton;
    List<Fragment> fragments;
    NewsNoticeFragment noticeFragment; // 通知消息页面
    NewsLetterFragment letterFragment; // 私信页面

    HolderPagerAdapter adapter;

    @Override
    protected void onResume() {
        super.onResume();
        // An empty uid counts as logged out even when Utils.isLogin() reports true.
        if (!Utils.isLogin() || Utils.getUid().equals("")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_news);

        bindViews();
        initFragments();
        setupViewPager();
        setListeners();
    }

    private void setupViewPager() {
        adapter = new HolderPagerAdapter(getSupportFragmentManager(), fragments);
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
                // Each tab id maps to a fixed pager position: 0 for notices and 1 for letters,
                // matching the add order in initFragments.
                switch (checkedId) {
                    case R.id.mynews_rb_notice:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.mynews_rb_letter:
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
                // Checking a radio here also fires the tab listener, which calls setCurrentItem
                // with the position already shown, so the two listeners do not loop.
                Fragment fragment = fragments.get(position);
                if (fragment instanceof NewsNoticeFragment) {
                    noticeRadio.setChecked(true);
                } else if (fragment instanceof NewsLetterFragment) {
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

        noticeFragment = new NewsNoticeFragment();
        letterFragment = new NewsLetterFragment();

        // Fragments must be added in the same order as the tab-to-position mapping in
        // setListeners.
        fragments.add(noticeFragment);
        fragments.add(letterFragment);
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.mynews_ib_back);
        tabGroup = (RadioGroup) findViewById(R.id.mynews_rg_group);
        noticeRadio = (RadioButton) findViewById(R.id.mynews_rb_notice);
        letterRadio = (RadioButton) findViewById(R.id.mynews_rb_letter);
        viewPager = (ViewPager) findViewById(R.id.mynews_vp_body);
    }

}
