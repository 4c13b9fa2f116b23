/*
 * Hosts two swipeable pages, the question list and the moments feed, under a pair of radio tabs,
 * and keeps the tabs and the pager in step. onCreateView inflates the layout through a themed
 * inflater, creates both page fragments, wires the listeners and only then sets the pager adapter
 * on the child fragment manager. Checking a tab moves the pager, and selecting a page checks the
 * matching tab. Outside code can switch pages by tag with selectTab or by index with
 * setCurrentTab.
 */
package com.oblarel.NewCloudApp.jiuwei58099.question;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.oblarel.NewCloudApp.adapter.FragmentListPagerAdapter;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseFragment;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.question.moments.MomentsFragment;
import com.oblarel.NewCloudApp.utils.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionTabFragment extends BaseFragment {

    /**
     * Tags accepted by selectTab; any other tag leaves the tabs and pager unchanged.
     */
    public static final String TAB_MOMENTS = "moments";
    public static final String TAB_QUESTION = "question";

    private View rootView;

    private List<Fragment> fragments = new ArrayList<>();

    private RadioGroup tabGroup;
    private RadioButton questionTab;
    private RadioButton momentsTab;
    private ViewPager viewPager;
    private FragmentManager fragmentManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflating through a clone bound to this wrapper makes the layout's views resolve
        // attributes from R.style.Theme_PageIndicatorDefaults instead of the activity theme.
        Context ctx = new ContextThemeWrapper( getActivity(), R.style.Theme_PageIndicatorDefaults );
        LayoutInflater localInflater = inflater.cloneInContext( ctx );
        rootView = localInflater.inflate(R.layout.activity_comm, null);

        initViews();
        initFragments();
        bindListeners();

        initAdapter();
        return rootView;
    }

    private void initViews() {

        tabGroup = (RadioGroup) rootView.findViewById(R.id.id_radioGroup);
        questionTab = (RadioButton) rootView.findViewById(R.id.id_rbtn_question);
        momentsTab = (RadioButton) rootView.findViewById(R.id.id_rbtn_moments);
        viewPager = (ViewPager) rootView.findViewById(R.id.id_viewpager);

        questionTab.setTypeface( FontUtils.getMiddleFonts() );
        momentsTab.setTypeface( FontUtils.getMiddleFonts() );
    }

    private void initFragments() {

        // List order sets the page index: 0 is the question list and 1 is moments, matching
        // checkTab and CheckedChangeListener.
        fragments.add(new QAnswerFragment());
        fragments.add(new MomentsFragment());
    }

    private void bindListeners() {

        tabGroup.setOnCheckedChangeListener(new CheckedChangeListener());
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    private void initAdapter() {

        // Uses the child fragment manager because these pages are nested inside this fragment.
        viewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), fragments));
    }

    public void selectTab(String tag) {

        switch (tag) {
            case TAB_QUESTION:
                // Only the radio button is checked here; its change listener then moves the pager.
                checkTab(0);
                break;
            case TAB_MOMENTS:
                checkTab(1);
                break;
        }
    }

    @Override
    public void onSuccess(Object data, int action) {

    }

    @Override
    public void onFaile(Object data, int action) {
        super.onFaile(data, action);
        if(!(data instanceof ResponseContent)) {

        }
    }

    private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            switch (checkedId) {
                case R.id.id_rbtn_question:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.id_rbtn_moments:
                    viewPager.setCurrentItem(1);
                    break;
            }
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) { }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public void onPageSelected(int position) {
            // Checking the tab fires CheckedChangeListener, which selects this same page again.
            // ViewPager ignores a request for its current item, so the round trip stops there.
            checkTab(position);
        }
    }

    private void checkTab(int position) {

        // Positions other than 0 and 1 are ignored.
        switch (position) {
            case 0:
                questionTab.setChecked(true);
                break;
            case 1:
                momentsTab.setChecked(true);
                break;
        }
    }

    public void setCurrentTab(int index) {

        // viewPager is null until onCreateView has run, so earlier calls do nothing.
        if(viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }
}
