/*
 * Shows four image buttons, each opening its own activity: a book screen, a food screen, a connect
 * screen and a notice screen. One listener class, with a new instance per button, picks the
 * activity by the clicked view's id. onResume sends users who are not logged in, or whose uid is
 * empty, to LoginActivity.
 */
package com.oblarel.NewCloudApp.jiuwei58099.holder.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.oblarel.NewCloudApp.jiuwei58099.BaseFragment;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.holder.HolderDeliciousBookActivity;
import com.oblarel.NewCloudApp.jiuwei58099.holder.HolderDeliciousFoodActivity;
import com.oblarel.NewCloudApp.jiuwei58099.holder.MakeConnectActivity;
import com.oblarel.NewCloudApp.jiuwei58099.holder.NoticeActivity;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.utils.Utils;

public class HolderDeliciousFragment extends BaseFragment {

    View mView;
    ImageButton mImageButtonBook;
    ImageButton mImageButtonFood;
    ImageButton mImageButtonConnect;
    ImageButton mImageButtonNotice;

    @Override
    public void onResume() {
        super.onResume();
        //    判断是否处于登陆状态
        if (!Utils.isLogin() || Utils.getUid().equals("")) {
            Intent loginIntent = new Intent(getContext(), LoginActivity.class);
            startActivity(loginIntent);
            getActivity().finish();
        }

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the layout parameters of the layout file's root are not
        // applied.
        mView = inflater.inflate(R.layout.fragment_holder_delicious, null);
        findView();
        initData();
        // findView must run first, since setListener attaches to the buttons it looks up.
        setListener();
        return mView;
    }

    private void setListener() {

        mImageButtonBook.setOnClickListener(new clickListener());
        mImageButtonFood.setOnClickListener(new clickListener());
        mImageButtonConnect.setOnClickListener(new clickListener());
        mImageButtonNotice.setOnClickListener(new clickListener());
    }

    /**
     * Holds no state, so a new instance per button behaves the same as a shared one would.
     */
    class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            Intent intent = null;
            // Each listed id maps to one activity; intent stays null for any other view.
            switch (v.getId()) {

                case R.id.holder_delicious_ib_book:
                    intent = new Intent(getActivity(), HolderDeliciousBookActivity.class);
                    break;
                case R.id.holder_delicious_ib_food:
                    intent = new Intent(getActivity(), HolderDeliciousFoodActivity.class);

                    break;
                case R.id.holder_delicious_ib_connect:
                    intent = new Intent(getActivity(), MakeConnectActivity.class);

                    break;
                case R.id.holder_delicious_ib_notice:
                    intent = new Intent(getActivity(), NoticeActivity.class);

                    break;

            }

            if (intent == null) {
                // A view whose id matches none of the cases gets a stay-tuned toast instead of a
                // new screen.
                Utils.showToast(null, "敬请期待!");
            } else {
                startActivity(intent);
            }
        }
    }


    private void initData() {
    }

    private void findView() {

        mImageButtonBook = (ImageButton) mView.findViewById(R.id.holder_delicious_ib_book);
        mImageButtonFood = (ImageButton) mView.findViewById(R.id.holder_delicious_ib_food);
        mImageButtonConnect = (ImageButton) mView.findViewById(R.id.holder_delicious_ib_connect);
        mImageButtonNotice = (ImageButton) mView.findViewById(R.id.holder_delicious_ib_notice);
    }
}
