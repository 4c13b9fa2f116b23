/*
 * Fills the personal screen with the cached user's avatar, name, cash, the extcredits4 balance, a
 * system-message badge and a verified icon, and routes taps on its rows to other screens. onResume
 * first draws from Utils.getUserMsg(). A user-info request with flag 129 is then sent through the
 * dispatcher on resume, when the fragment is shown again, and on pull-to-refresh. onSuccess does
 * not read the object it is given: it re-reads the cached user from Utils and redraws from that,
 * so it relies on the cache having been updated. Most row taps check the login state first and
 * send signed-out users to LoginActivity, or show a toast.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.oblarel.NewCloudApp.dispatch.FavoriteDispatcher;
import com.oblarel.NewCloudApp.dispatch.api.FavoriteActions;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.javabean.UserMsg;
import com.oblarel.NewCloudApp.jiuwei58099.BaseFragment;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.jiuwei58099.personal.doholder.JoinClubActivity;
import com.oblarel.NewCloudApp.jiuwei58099.personal.message.MyNewsActivity;
import com.oblarel.NewCloudApp.jiuwei58099.personal.order.MyOrderActivity;
import com.oblarel.NewCloudApp.jiuwei58099.personal.publish.MyDeliverActivity;
import com.oblarel.NewCloudApp.jiuwei58099.set.SetActivity;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.BadgeView;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

public class MyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private View mView;
    private LinearLayout mAccountInfo;

    private LinearLayout mLayoutMessage;
    private LinearLayout mLayoutPublic;
    private LinearLayout mLayoutSave;
    private LinearLayout mLayoutOrder;
    private LinearLayout mLayoutHolder;
    private LinearLayout mLayoutComm;
    private LinearLayout mLayoutCentif;
    private LinearLayout mLayoutJnb;
    private LinearLayout mJuxiu_jnb;
    private LinearLayout mLayoutWallet;
    private TextView mTextViewMoney;//钱
    private TextView mTextViewJnb;//聚能币
    private ImageView mBtnSet;
    private SimpleDraweeView mDraweeViewHeadImg;
    private TextView mTextViewUsername;
    private ImageView mImageViewIconV;
    private ImageView mImageMessage;
    /**
     * Created in onCreateView with this fragment as its callback target, and used for every
     * user-info request.
     */
    private FavoriteActions mUtilsPrenInter;
    /**
     * 消息提示控件
     */
    private BadgeView mCartBadgeView;
    /**
     * 用户下拉刷新控件
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_my, null);
        mUtilsPrenInter = new FavoriteDispatcher(this);
        // setListener must follow findView because it attaches listeners to the fields found
        // there.
        findView();
        setListener();
        return mView;
    }

    /**
     * Called when the fragment is shown or hidden. Showing triggers a reload for signed-in users;
     * hiding drops a spinner that would otherwise stay on.
     */
    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (!isHidden) {
            if (Utils.isLogin()) {
                mUtilsPrenInter.loadUserInfo(129);
            }
        } else {
            dismissRefreshLayout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 取出用户信息
        if (Utils.isLogin() && !Utils.getUid().equals("") && Utils.getUserMsg() != null) {
            // Cached data is shown at once, before the request at the end of this method returns
            // newer values.
            UserMsg user=Utils.getUserMsg();
            // Evicting first means a changed avatar at the same URL is fetched again instead of
            // being served from its disk copy.
            clearAvatarCache(Utils.getUserMsg().getHeadImg());
            mDraweeViewHeadImg.setImageURI(Utils.getUserMsg().getHeadImg());
            mTextViewUsername.setText(user.getUsername());
            mTextViewMoney.setText(user.getCashAmount());
            String main4 =user.getExtcredits4();//聚能币
            mTextViewJnb.setText(main4);
            // 更新消息提示
            if (!user.getNewSysMsgCount().equals("") &&
                    !user.getNewSysMsgCount().equals("0") ) {

                // A count such as "3" is shown on the badge. "" or "0" leaves the badge as it was
                // on this path; onSuccess is what hides it.
                mCartBadgeView.setText(user.getNewSysMsgCount());
                mCartBadgeView.show();
            }
            // 更新认证图标显示
            if(user.getPartnerFlag()!=null && user.getPartnerFlag().equals("1")) {
                mImageViewIconV.setVisibility(View.VISIBLE);
            }
            else {
                // Hidden for a null partner flag or any value other than "1".
                mImageViewIconV.setVisibility(View.GONE);
            }
        } else {
            // 未登录，显示默认信息
            mDraweeViewHeadImg.setImageURI(Uri.parse("res://"
                    + getActivity().getPackageName() + "/" + R.drawable.default_head));
            mTextViewUsername.setText("请登录");
            mTextViewMoney.setText("0");
            mTextViewJnb.setText("0");
            mImageViewIconV.setVisibility(View.GONE);
            mCartBadgeView.setVisibility(View.GONE);
        }
        // Runs after both branches. It checks only isLogin, so a signed-in user with an empty uid
        // still triggers the request.
        if(Utils.isLogin())
            mUtilsPrenInter.loadUserInfo(129);
    }

    private void findView() {
        mLayoutMessage = (LinearLayout) mView
                .findViewById(R.id.id_layout_message_my);
        mLayoutPublic = (LinearLayout) mView
                .findViewById(R.id.id_layout_public_my);
        mLayoutSave = (LinearLayout) mView.findViewById(R.id.id_layout_save_my);
        mLayoutOrder = (LinearLayout) mView
                .findViewById(R.id.id_layout_order_my);
        mLayoutHolder = (LinearLayout) mView
                .findViewById(R.id.id_layout_holder_my);
        mLayoutComm = (LinearLayout) mView.findViewById(R.id.id_layout_comm_my);
        mLayoutCentif = (LinearLayout) mView
                .findViewById(R.id.id_layout_centif_my);
        mLayoutJnb = (LinearLayout) mView
                .findViewById(R.id.id_layout_jnb_my);
        mLayoutWallet = (LinearLayout) mView
                .findViewById(R.id.id_layout_wallet_my);
        mTextViewMoney = (TextView) mView.findViewById(R.id.id_tv_money_my);

        mTextViewJnb = (TextView) mView.findViewById(R.id.id_tv_jnb_my);
        mAccountInfo = (LinearLayout) mView.findViewById(R.id.accountInfo);
        mJuxiu_jnb = (LinearLayout) mView.findViewById(R.id.juxiu_jnb);
        mBtnSet = (ImageView) mView.findViewById(R.id.id_img_set_my);
        mDraweeViewHeadImg = (SimpleDraweeView) mView
                .findViewById(R.id.id_draweeView_head);
        mTextViewUsername = (TextView) mView
                .findViewById(R.id.id_tv_username_my);
        mImageViewIconV = (ImageView) mView.findViewById(R.id.my_headimg_v_icon);
        mImageMessage = (ImageView) mView.findViewById(R.id.id_img_message_my);
        // 加入徽标控件
        mCartBadgeView = new BadgeView(getActivity(), mImageMessage);
        mCartBadgeView.setTextColor(Color.WHITE);
        mCartBadgeView.setTextSize(10);
        mCartBadgeView.setBadgeMargin(5);
        mCartBadgeView.setBadgeBackgroundColor(getResources().getColor(R.color.detail_comment_num));
        mCartBadgeView.setBadgePosition(4);

        // Found last; setListener registers this fragment as its refresh listener.
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
    }

    private void setListener() {
        // Each row gets its own listener instance, but MyListOnClickListener tells the rows apart
        // by view id, so the instances behave alike.
        mLayoutMessage.setOnClickListener(new MyListOnClickListener());
        mLayoutPublic.setOnClickListener(new MyListOnClickListener());
        mLayoutSave.setOnClickListener(new MyListOnClickListener());
        mLayoutOrder.setOnClickListener(new MyListOnClickListener());
        mLayoutHolder.setOnClickListener(new MyListOnClickListener());
        mLayoutCentif.setOnClickListener(new MyListOnClickListener());
        mLayoutJnb.setOnClickListener(new HorizontalListOnClickListener());
        mLayoutWallet.setOnClickListener(new HorizontalListOnClickListener());
        mBtnSet.setOnClickListener(new TopBarOnClickListener());
        mDraweeViewHeadImg.setOnClickListener(new HeadImgOnClickListener());
        mAccountInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isLogin()){
                    // Passes the text currently shown, so the wallet screen opens with whatever
                    // onResume or the last refresh wrote there.
                    MyWalletActivity.actionStart(getContext(),mTextViewMoney.getText().toString());
                }else
                    Toast.makeText(getContext(),"请先登录",Toast.LENGTH_SHORT).show();
            }
        });
        mJuxiu_jnb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isLogin()){
                    // The balance is passed the same way; MyJnbActivity displays this string as
                    // given.
                    MyJnbActivity.actionStart(getContext(),mTextViewJnb.getText().toString());
                }else
                    Toast.makeText(getContext(),"请先登录",Toast.LENGTH_SHORT).show();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * 下拉刷新监听
     */
    @Override
    public void onRefresh() {
        // The spinner is turned off again in onSuccess or onFaile through dismissRefreshLayout.
        mUtilsPrenInter.loadUserInfo(129);
    }

    /**
     * 我的 - 刷新用户数据
     * @param userMsg 用户信息
     */
    private void refreshUserData(UserMsg userMsg){
        // A null user leaves every view unchanged.
        if(userMsg!=null){
            // The avatar comes from the cached user rather than the argument; when called from
            // onSuccess, both are the same object.
            mDraweeViewHeadImg.setImageURI(Utils.getUserMsg().getHeadImg());
            mTextViewUsername.setText(userMsg.getUsername());
            mTextViewMoney.setText(userMsg.getCashAmount());//zhanghu
            mTextViewJnb.setText(userMsg.getExtcredits4());//jnb
        }
    }
    @Override
    public void onSuccess(Object tagget, int flag) {
        super.onSuccess(tagget, flag);
        // Dismissed before the switch, so the spinner is cleared for any flag.
        dismissRefreshLayout();
        switch (flag) {
            case 129:
                // The callback's object is not used; the cached user is read instead.
                UserMsg userMsg=Utils.getUserMsg();
                refreshUserData(userMsg);
                // 更新消息提示
                if (!userMsg.getNewSysMsgCount().equals("") &&
                        !userMsg.getNewSysMsgCount().equals("0")) {

                    // Unlike onResume, this path also hides the badge when the count is "" or "0".
                    mCartBadgeView.setText(userMsg.getNewSysMsgCount());
                    mCartBadgeView.show();
                } else {
                    mCartBadgeView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    private void clearAvatarCache(String avatarUrl) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        Uri  uri = Uri.parse(avatarUrl);
        boolean isInBitmapCache = imagePipeline.isInBitmapMemoryCache(uri);
        // The disk copy is evicted only when the bitmap is not in the memory cache, so the next
        // load from that URL fetches it fresh. An avatar already in memory keeps its disk copy.
        if (!isInBitmapCache) {
            imagePipeline.evictFromDiskCache(uri);
        }
    }

    @Override
    public void onFaile(Object t, int flag) {
        super.onFaile(t, flag);
        // The spinner is dismissed for every failure; ResponseContent failures return after it.
        // Only String payloads are shown as a toast.
        dismissRefreshLayout(); // 隐藏下拉刷新view
        if (t instanceof ResponseContent) return;
        if (t instanceof String) {
            Utils.showToast(getContext(), (String) t);
        }
    }

    private void dismissRefreshLayout() {
        // Null-checked and acts only while refreshing, so any callback or onHiddenChanged can call
        // it.
        if (mSwipeRefreshLayout != null) {
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /*********************************************************************************************/
    // 头像点击事件处理
    public class HeadImgOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Signed-out users go to login. Signed-in users without a network get the dialog
            // instead of the avatar screen.
            if (!Utils.isLogin() || Utils.getUid().equals(""))
            {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivity(intent);
            }else{
                // When a network is present, the avatar view's current width in pixels is handed
                // to ForHeadImgActivity.
                if(!Utils.isLinkNet())NoNetworkDialog.showNoNetworkDialog(getActivity()).show();
                else
                ForHeadImgActivity.actionStart(getContext(),mDraweeViewHeadImg.getWidth());

            }
        }
    }

    // 顶部按钮事件处理
    public class TopBarOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            // Only the settings icon is handled; any other id falls through without starting
            // anything.
            switch (v.getId()) {
                // 点击右上角的按钮
                case R.id.id_img_set_my:
                    intent = new Intent(getActivity(), SetActivity.class);
                    getActivity().startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    // 水平线Layout点击事件处理
    public class HorizontalListOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }
    }

    // 列表点击事件处理
    public class MyListOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            // This is the same login check the avatar uses; when it fails, the switch below is
            // skipped.
            if (!Utils.isLogin() || Utils.getUid().equals("")) {
                intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                switch (v.getId()) {
                    // 点击消息列表
                    case R.id.id_layout_message_my:
                        intent = new Intent(getActivity(), MyNewsActivity.class);
                        break;
                    // 点击我发表的列表
                    case R.id.id_layout_public_my:
                        intent = new Intent(getActivity(), MyDeliverActivity.class);
                        break;
                    // 点击我收藏列表
                    case R.id.id_layout_save_my:
                        intent = new Intent(getActivity(),MyCollectionActivity.class);
                        break;
                    // 点击我的订单列表
                    case R.id.id_layout_order_my:
                        intent = new Intent(getActivity(), MyOrderActivity.class);
                        break;
                    case R.id.id_layout_holder_my:
                        intent = new Intent(getActivity(),JoinClubActivity.class);
                        break;
                    // 点击认证列表
                    case R.id.id_layout_centif_my: {
                        // "1".equals also covers a null identity flag, which goes to
                        // IdentityActivity, as does a null cached user.
                        UserMsg user = Utils.getUserMsg();
                        if (user != null && "1".equals(user.getIdentityFlag())) {
                            intent = new Intent(getActivity(), IdentityReadyActivity.class);
                        } else {
                            intent = new Intent(getActivity(), IdentityActivity.class);
                        }
                    }
                    break;
                    default:
                        break;
                }
                // Each handled case above sets intent before this call.
                getActivity().startActivity(intent);
            }
        }
    }
}
