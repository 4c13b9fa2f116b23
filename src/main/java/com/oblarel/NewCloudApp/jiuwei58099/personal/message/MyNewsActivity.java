/*
 * Hosts a two-page message screen: a ViewPager whose adapter holds the letter fragment at index 0
 * and the notice fragment at index 1, with a RadioGroup acting as tabs. onCreate must run
 * findView, initData, setAdapter and setListener in that order, since each step uses the views or
 * list set up by the step before. Checking a radio button moves the pager, and swiping checks the
 * matching radio button, so tabs and pages stay in step. Each time the screen resumes without a
 * logged-in user, it opens LoginActivity and closes itself.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal.message;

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

import com.oblarel.NewCloudApp.adapter.FragmentListAdapter;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.jiuwei58099.personal.message.fragment.MynewLetterFragment;
import com.oblarel.NewCloudApp.jiuwei58099.personal.message.fragment.MynewNoticeFragment;
import com.oblarel.NewCloudApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页面
 */
public class MyNewsActivity extends BaseActivity {

    ImageButton mImageButtonBack;
    TextView mTextViewTitle;
    ImageView mImageViewDelive;
    RadioGroup mRadioGroup;
    RadioButton mRadioButtonNotice;
    RadioButton mRadioButtonletter;
    ViewPager mViewPagerBody;
    /**
     * Built over mFragmentList, so the order of that list fixes each fragment's page index.
     */
    FragmentListAdapter mFragmentAdapter;
    /**
     * Filled in initData with the letter fragment at index 0 and the notice fragment at index 1;
     * the radio listener's page numbers depend on this order.
     */
    List<Fragment> mFragmentList ;
    MynewNoticeFragment mNoticeFragment;
    MynewLetterFragment mLetterFragment;

    @Override
    protected void onResume() {
        // Checked on every resume, not only at creation, so coming back here without a login or
        // with an empty uid also redirects. Finishing after starting LoginActivity keeps this
        // screen from coming back when the user leaves the login screen.
        super.onResume();
        if (!Utils.isLogin()||Utils.getUid().equals("")){
            startActivity(new Intent(MyNewsActivity.this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_news);
        findView();
        initData();
        setAdapter();
        setListener();
    }

    /**
     * Must run after initData, because the adapter is built over mFragmentList, which initData
     * fills.
     */
    private void setAdapter(){
        mFragmentAdapter = new FragmentListAdapter(getSupportFragmentManager(),mFragmentList);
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
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio id to the page index set by the list order in initData: letter
                // to 0 and notice to 1. Any other id is ignored.
                switch (checkedId){
                    case R.id.mynews_rb_letter:
                        mViewPagerBody.setCurrentItem(0);
                        break;
                    case R.id.mynews_rb_notice:
                        mViewPagerBody.setCurrentItem(1);
                        break;
                }
            }
        });
        mViewPagerBody.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Chooses the radio button by fragment type rather than by index, so the matching
                // tab is checked even if the list order changes.
                Fragment fragment = mFragmentList.get(position);
                if (fragment instanceof MynewNoticeFragment){
                    mRadioButtonNotice.setChecked(true);
                }else if (fragment instanceof MynewLetterFragment){
                    mRadioButtonletter.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initData() {
        // Hides the shared top bar's extra image, leaving only the back button and the title on
        // this screen.
        mImageViewDelive.setVisibility(View.GONE);
        mTextViewTitle.setText("我的消息");
        mFragmentList = new ArrayList<>();
        mNoticeFragment = new MynewNoticeFragment();
        mLetterFragment = new MynewLetterFragment();
        // Adding the letter fragment before the notice fragment makes the letter page first, which
        // matches the radio listener's mapping of mynews_rb_letter to page 0.
        mFragmentList.add(mLetterFragment);
        mFragmentList.add(mNoticeFragment);
    }

    private void findView() {
        // These ids come from the shared top bar layout; SysMessageActivity looks up the same back
        // and title ids.
        mImageButtonBack = (ImageButton) findViewById(R.id.common_top_ib_back);
        mTextViewTitle = (TextView) findViewById(R.id.common_top_tv_title);
        mImageViewDelive = (ImageView) findViewById(R.id.common_top_iv_delive);

        mRadioGroup = (RadioGroup) findViewById(R.id.mynews_rg_group);
        mRadioButtonNotice = (RadioButton) findViewById(R.id.mynews_rb_notice);
        mRadioButtonletter = (RadioButton) findViewById(R.id.mynews_rb_letter);
        mViewPagerBody = (ViewPager) findViewById(R.id.mynews_vp_body);
    }
}
