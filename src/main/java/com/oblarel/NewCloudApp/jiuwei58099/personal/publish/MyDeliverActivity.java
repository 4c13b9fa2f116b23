/*
 * Shows two swipeable pages, a reply list and a post list, in a ViewPager, with a RadioGroup kept
 * in step as tabs. onCreate finds the views, builds the fragment list, attaches the pager adapter
 * and then wires the listeners, in that order because each step uses what the earlier ones set.
 * Checking a tab moves the pager, and a page change checks the matching button, so either control
 * drives the other. onResume sends the user to the login screen and closes this one whenever the
 * login check fails.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.oblarel.NewCloudApp.adapter.FragmentListPagerAdapter2;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.jiuwei58099.personal.publish.fragment.MyDeliCommentFragment;
import com.oblarel.NewCloudApp.jiuwei58099.personal.publish.fragment.MyDeliNoteFragment;
import com.oblarel.NewCloudApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 介绍：我发表的（帖子、留言）
 */
public class MyDeliverActivity extends BaseActivity {

    /**
     * Views from the layout, bound once in findView; every other method assumes they are non-null.
     */
    ImageButton mImageButtonBack;
    TextView mTextViewTitle;
    ImageView mImageViewDelive;
    RadioGroup mRadioGroup;
    RadioButton mRadioButtonComment;
    RadioButton mRadioButtonNote;
    ViewPager mViewPagerBody;

    FragmentListPagerAdapter2 mFragmentAdapter;
    /**
     * Page order: index 0 is the reply fragment and index 1 the post fragment, and the radio
     * switch depends on that order.
     */
    List<android.support.v4.app.Fragment> mFragmentList;
    MyDeliCommentFragment mCommentFragment;
    MyDeliNoteFragment mNoteFragment;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so if the login is lost while away this screen
        // closes on return; an empty uid also counts as logged out.
        if(!Utils.isLogin() || Utils.getUid().equals("")) {
            Intent intent = new Intent(MyDeliverActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_deliver);
        // findView must run first because initData hides and sets text on views it binds, and
        // initData must come before setAdapter, which hands its list to the adapter.
        findView();
        initData();
        setAdapter();
        setListener();
    }

    private void setAdapter() {
        // The adapter receives mFragmentList itself, so the order set in initData is the page
        // order.
        mFragmentAdapter = new FragmentListPagerAdapter2(getSupportFragmentManager(), mFragmentList);
        mViewPagerBody.setCurrentItem(0);
        mViewPagerBody.setAdapter(mFragmentAdapter);
    }

    private void setListener() {
        mImageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //RadioGroup监听
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to a page index; other ids leave the pager where it is.
                switch (checkedId) {
                    case R.id.mydeli_rb_notice:
                        mViewPagerBody.setCurrentItem(0);
                        break;
                    case R.id.mydeli_rb_letter:
                        mViewPagerBody.setCurrentItem(1);
                        break;
                }
            }
        });

        //ViewPager监听
        mViewPagerBody.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Chooses the button by the fragment's type rather than by the index. When a swipe
                // checks a button, the radio listener then calls setCurrentItem with the page
                // already shown.
                Fragment fragment = mFragmentList.get(position);
                if (fragment instanceof MyDeliCommentFragment) {
                    mRadioButtonComment.setChecked(true);
                }else if (fragment instanceof MyDeliNoteFragment) {
                    mRadioButtonNote.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        // The shared top bar's extra icon is not used on this screen.
        mImageViewDelive.setVisibility(View.GONE);
        mTextViewTitle.setText("我发表的");

        mFragmentList = new ArrayList<>();
        mCommentFragment = new MyDeliCommentFragment();
        mNoteFragment = new MyDeliNoteFragment();
        mFragmentList.add(mCommentFragment);
        mFragmentList.add(mNoteFragment);
    }

    private void findView() {
        mImageButtonBack = (ImageButton) findViewById(R.id.common_top_ib_back);
        mTextViewTitle = (TextView) findViewById(R.id.common_top_tv_title);
        mImageViewDelive = (ImageView) findViewById(R.id.common_top_iv_delive);
        mRadioGroup = (RadioGroup) findViewById(R.id.mydeli_rg_group);
        mRadioButtonComment = (RadioButton) findViewById(R.id.mydeli_rb_notice);
        mRadioButtonNote = (RadioButton) findViewById(R.id.mydeli_rb_letter);
        mViewPagerBody = (ViewPager) findViewById(R.id.mydeli_vp_body);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragmentList = null;
        mCommentFragment = null;
        mNoteFragment = null;
        mFragmentAdapter = null;
    }
}
