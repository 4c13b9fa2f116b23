/*
 * Hosts four MyMallItemFragment tabs in a ViewPager, one per order state filter ("All", "WAIT",
 * "PENDING_SEND", "SELLER_SENT"), with a RadioGroup acting as the tab bar. Checking a radio button
 * moves the pager, and selecting a page checks the matching button. Because of this, the order of
 * the list in initData and the cases in setPage and onPageSelected must stay aligned. The pager
 * adapter is given the child fragment manager.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal.order.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.oblarel.NewCloudApp.adapter.OrderPagerAdapter;
import com.oblarel.NewCloudApp.jiuwei58099.BaseFragment;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：商城订单管理页面
 **/

public class MyMallOrderFragment extends BaseFragment {
    private static String TAG="MyMallOrderFragment---";
    RadioGroup mRadioGroup;

    RadioButton mRbAll;
    RadioButton mRbNoPay;
    RadioButton mRbNoSend;
    RadioButton mRbSended;
    ViewPager mViewPager;
    List<Fragment> mList = new ArrayList<>();
    LayoutInflater mInflater;
    FragmentPagerAdapter mAdapter;
    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.mInflater = inflater;
        mView = mInflater.inflate(R.layout.fragment_myorder_page, null);
        initView();
        initData();
        setAdapter();
        return mView;
    }

    private void initView() {
        mViewPager = (ViewPager) mView.findViewById(R.id.myorder_item_content);
        mRadioGroup = (RadioGroup) mView.findViewById(R.id.myorder_rg);
        mRbAll = (RadioButton) mView.findViewById(R.id.myorder_rb_all);
        mRbNoPay = (RadioButton) mView.findViewById(R.id.myorder_rb_nopay);
        mRbNoSend = (RadioButton) mView.findViewById(R.id.myorder_rb_nosend);
        mRbSended = (RadioButton) mView.findViewById(R.id.myorder_rb_sended);
    }

    private void initData() {
        // Each newInstance call returns a new fragment with its filter in the arguments. The
        // position in this list is the page index 0 to 3 used by setPage and onPageSelected.
        mList.add(new MyMallItemFragment().newInstance("All"));
        mList.add(new MyMallItemFragment().newInstance("WAIT"));
        mList.add(new MyMallItemFragment().newInstance("PENDING_SEND"));
        mList.add(new MyMallItemFragment().newInstance("SELLER_SENT"));
        mAdapter = new OrderPagerAdapter(getChildFragmentManager(), mList);
    }

    private void setAdapter() {
        mViewPager.setAdapter(mAdapter);
        // Turns a checked button id into a page index through setPage, while onPageSelected below
        // does the reverse.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setPage(checkedId);
            }
        });
        mRadioGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPage(v.getId());
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions outside 0 to 3 leave the buttons as they are.
                switch (position) {
                    case 0:
                        mRbAll.setChecked(true);
                        break;
                    case 1:
                        mRbNoPay.setChecked(true);
                        break;
                    case 2:
                        mRbNoSend.setChecked(true);
                        break;
                    case 3:
                        mRbSended.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Maps a button id to its page index. Any id other than the four buttons leaves the pager
     * where it is.
     */
    private void setPage(int checkedId) {
        switch (checkedId) {
            case R.id.myorder_rb_all:
                mViewPager.setCurrentItem(0);
                //设置当前显示的界面
                break;
            case R.id.myorder_rb_nopay:
                mViewPager.setCurrentItem(1);
                //设置当前显示的界面
                break;
            case R.id.myorder_rb_nosend:
                mViewPager.setCurrentItem(2);
                //设置当前显示的界面
                break;
            case R.id.myorder_rb_sended:
                mViewPager.setCurrentItem(3);
                //设置当前显示的界面
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter and pager are dropped with the view, and onCreateView builds both again.
        mAdapter=null;
        mViewPager=null;
        mInflater=null;
        // mList is replaced rather than kept, so on a recreated view initData starts again with
        // four tabs instead of growing to eight.
        mList=new ArrayList<>();
    }
}
