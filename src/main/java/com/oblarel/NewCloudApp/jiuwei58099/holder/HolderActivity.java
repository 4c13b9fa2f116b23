/*
 * Hosts a four-page swipeable view with a radio-button menu and keeps the two in step: swiping
 * checks the matching button, and checking a button moves the pager. onCreate looks up views,
 * builds the fragment list in a fixed order, attaches it through an adapter, then installs
 * listeners. Each fragment's position in that list is the page index the radio handlers use, so
 * the list order and those indices must change together. The top bar also has a back button that
 * closes the screen and an edit icon that opens the editor screen.
 */
package com.oblarel.NewCloudApp.jiuwei58099.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.oblarel.NewCloudApp.adapter.FragmentListAdapter;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.community.EditorActivity;
import com.oblarel.NewCloudApp.jiuwei58099.holder.fragment.HolderArticalFragment;
import com.oblarel.NewCloudApp.jiuwei58099.holder.fragment.HolderChipFragment;
import com.oblarel.NewCloudApp.jiuwei58099.holder.fragment.HolderDeliciousFragment;
import com.oblarel.NewCloudApp.jiuwei58099.holder.fragment.HolderInvestFragment;

import java.util.ArrayList;
import java.util.List;

public class HolderActivity extends BaseActivity {
    ImageButton mImageButtonBack;
    TextView mTextViewTitle;
    ImageView mImageViewDelive;
    RadioGroup mRadioGroup;
    RadioButton mRadioButtonChip;
    RadioButton mRadioButtonArtical;
    RadioButton mRadioButtonNotice;
    RadioButton mRadioButtondelicious;
    ViewPager mViewPager;
    private ImageView moment_iv_edit;
    private PopupWindow mPopupWindowWait;

    List<Fragment> mFragmentList;
    HolderInvestFragment mNoticeFragment;
    HolderChipFragment mChipFragment;
    HolderArticalFragment mArticalFragment;
    HolderDeliciousFragment mDeliciousFragment;
    FragmentListAdapter mFragmentAdapter;

    /**
     * Starts this screen from any context, without extras.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, HolderActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holder);
        // findView must run before initData and setListener, which use the views it fills;
        // initData must run before setAdapter, which hands mFragmentList to the adapter.
        findView();
        initData();
        setAdapter();
        setListener();
    }

    private void setListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Picks the button by the fragment's type rather than by index, so this direction
                // still works if the list order changes; a fragment of any other type leaves the
                // menu unchanged.
                Fragment frag = mFragmentList.get(position);
                if (frag instanceof HolderChipFragment) {
                    // Checking a button fires the checked-change listener below, which then
                    // requests the page that is already current.
                    mRadioButtonChip.setChecked(true);
                } else if (frag instanceof HolderArticalFragment) {
                    mRadioButtonArtical.setChecked(true);
                } else if (frag instanceof HolderInvestFragment) {
                    mRadioButtonNotice.setChecked(true);
                } else if (frag instanceof HolderDeliciousFragment) {
                    mRadioButtondelicious.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Indices follow the add order in initData: notice 0, chip 1, artical 2, delicious
                // 3. For example, checking the chip button selects page 1, which holds
                // mChipFragment.
                switch (checkedId) {
                    case R.id.holder_rb_chip:
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.holder_rb_artical:
                        mViewPager.setCurrentItem(2);
                        break;
                    case R.id.holder_rb_notice:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.holder_rb_delicious:
                        mViewPager.setCurrentItem(3);
                        break;
                }
            }
        });

        // Uses the same id-to-page mapping as the checked-change listener, keyed here on the id of
        // the clicked view.
        mRadioGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.holder_rb_chip:
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.holder_rb_artical:
                        mViewPager.setCurrentItem(2);
                        break;
                    case R.id.holder_rb_notice:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.holder_rb_delicious:
                        mViewPager.setCurrentItem(3);
                        break;
                }
            }
        });

        mImageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        moment_iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the editor with no extras; this screen is not finished, so it stays on the
                // back stack.
                Intent intent = new Intent(getBaseContext(), EditorActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setAdapter() {
        // The adapter receives the list built in initData, so initData must already have run
        // before this call.
        mFragmentAdapter = new FragmentListAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setCurrentItem(0);
        mViewPager.setAdapter(mFragmentAdapter);
    }

    private void initData() {
        mImageViewDelive.setVisibility(View.GONE);
        mTextViewTitle.setText("会员专区");

        mFragmentList = new ArrayList<>();
        mArticalFragment = new HolderArticalFragment();
        mChipFragment = new HolderChipFragment();
        mNoticeFragment = new HolderInvestFragment();
        mDeliciousFragment = new HolderDeliciousFragment();
        // The add order sets each page's position; the radio handlers above hard-code these
        // positions.
        mFragmentList.add(mNoticeFragment);
        mFragmentList.add(mChipFragment);
        mFragmentList.add(mArticalFragment);
        mFragmentList.add(mDeliciousFragment);
    }

    private void findView() {
        mImageButtonBack = (ImageButton) findViewById(R.id.common_top_ib_back);
        mTextViewTitle = (TextView) findViewById(R.id.common_top_tv_title);
        mImageViewDelive = (ImageView) findViewById(R.id.common_top_iv_delive);
        mRadioGroup = (RadioGroup) findViewById(R.id.holder_rg_menu);
        mRadioButtonChip = (RadioButton) findViewById(R.id.holder_rb_chip);
        mRadioButtonArtical = (RadioButton) findViewById(R.id.holder_rb_artical);
        mRadioButtonNotice = (RadioButton) findViewById(R.id.holder_rb_notice);
        mRadioButtondelicious = (RadioButton) findViewById(R.id.holder_rb_delicious);
        mViewPager = (ViewPager) findViewById(R.id.holder_vp_body);
        moment_iv_edit = (ImageView) findViewById(R.id.moment_iv_edit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the references to the list, fragments and adapter once the activity is destroyed.
        mFragmentList = null;
        mArticalFragment = null;
        mChipFragment = null;
        mNoticeFragment = null;
        mDeliciousFragment = null;
        mFragmentAdapter = null;
    }
}
