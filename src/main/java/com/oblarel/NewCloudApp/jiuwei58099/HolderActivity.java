/*
 * Shows four fragments in a ViewPager and keeps a radio-button menu in step with the visible page.
 * createFragments fixes the page order as notice, chip, artical, delicious. The menu's
 * checked-change listener maps each radio id to that index, and the page listener checks the radio
 * that matches the type of the fragment at the selected position. findViews, createFragments,
 * setupPager and bindListeners must run in that order, because each one uses fields set by the one
 * before.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.oblarel.NewCloudApp.adapter.HolderPagerAdapter;
import com.oblarel.NewCloudApp.fragment.ArticalFragment;
import com.oblarel.NewCloudApp.fragment.ChipFragment;
import com.oblarel.NewCloudApp.fragment.DeliciousFragment;
import com.oblarel.NewCloudApp.fragment.NoticeFragment;

import java.util.ArrayList;
import java.util.List;

public class HolderActivity extends BaseActivity {
    RadioGroup menuGroup;//单选框组
    RadioButton chipRadio;
    RadioButton articalRadio;
    RadioButton noticeRadio;
    RadioButton deliciousRadio;

    ImageButton backButton;
    ViewPager bodyPager;
    List<Fragment> fragments;
    ArticalFragment articalFragment;
    ChipFragment chipFragment;
    NoticeFragment noticeFragment;
    DeliciousFragment deliciousFragment;
    HolderPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holder);

        findViews();
        createFragments();
        setupPager();
        bindListeners();
    }

    private void bindListeners() {
        bodyPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {//页面切换时将相应按钮设置为选中状态
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Works because the adapter was given this same list, so the position indexes the
                // fragment on screen.
                Fragment fragment = fragments.get(position);//获取当前页对应的Fragment
                // Checking the radio fires the group's checked-change listener, which selects the
                // page that is already current, so the two listeners do not keep triggering each
                // other.
                if(fragment instanceof ChipFragment){
                    chipRadio.setChecked(true);
                }else if(fragment instanceof  ArticalFragment){
                    articalRadio.setChecked(true);
                }else if(fragment instanceof NoticeFragment){
                    noticeRadio.setChecked(true);
                }else if(fragment instanceof DeliciousFragment){
                    deliciousRadio.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        menuGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {//点击相应按钮后显示相应内容
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // These indices must match the list order in createFragments; reordering the list
                // without updating them makes a tab show the wrong page.
                switch (checkedId){
                    case R.id.holder_rb_notice:
                        bodyPager.setCurrentItem(0);//切换到第0页
                        break;
                    case R.id.holder_rb_chip:
                        bodyPager.setCurrentItem(1);//切换到第1页
                        break;
                    case R.id.holder_rb_artical:
                        bodyPager.setCurrentItem(2);//切换到第2页
                        break;
                    case R.id.holder_rb_delicious:
                        bodyPager.setCurrentItem(3);//切换到第3页
                        break;
                }
            }
        });

        menuGroup.setOnClickListener(new View.OnClickListener() {//同上
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.holder_rb_notice:
                        bodyPager.setCurrentItem(0);
                        break;
                    case R.id.holder_rb_chip:
                        bodyPager.setCurrentItem(1);
                        break;
                    case R.id.holder_rb_artical:
                        bodyPager.setCurrentItem(2);
                        break;
                    case R.id.holder_rb_delicious:
                        bodyPager.setCurrentItem(3);
                        break;
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {//退出该界面
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupPager() {

        // The adapter receives the fragment list, so the list's order is the page order.
        pagerAdapter = new HolderPagerAdapter(getSupportFragmentManager(),fragments);//界面展示
        bodyPager.setCurrentItem(0);
        bodyPager.setAdapter(pagerAdapter);
    }

    private void createFragments() {
        fragments = new ArrayList<>();
        articalFragment = new ArticalFragment();
        chipFragment = new ChipFragment();
        noticeFragment = new NoticeFragment();
        deliciousFragment = new DeliciousFragment();

        // Index 0 is notice, 1 chip, 2 artical and 3 delicious; both listeners in bindListeners
        // depend on this order.
        fragments.add(noticeFragment);//将四个界面放进去
        fragments.add(chipFragment);
        fragments.add(articalFragment);
        fragments.add(deliciousFragment);
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.holder_ib_back);
        menuGroup = (RadioGroup) findViewById(R.id.holder_rg_menu);
        chipRadio = (RadioButton) findViewById(R.id.holder_rb_chip);
        articalRadio = (RadioButton) findViewById(R.id.holder_rb_artical);
        noticeRadio = (RadioButton) findViewById(R.id.holder_rb_notice);
        deliciousRadio = (RadioButton) findViewById(R.id.holder_rb_delicious);

        bodyPager = (ViewPager) findViewById(R.id.holder_vp_body);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //设置为null，帮助回收。
        fragments = null;
        articalFragment = null;
        chipFragment = null;
        noticeFragment = null;
        deliciousFragment = null;
        pagerAdapter = null;
    }
}
