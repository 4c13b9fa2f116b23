/*
 * Shows a paged, pull-to-refresh feed of moments and lets the signed-in user like, reply to,
 * reward and delete them. Each server call goes through one of two presenters with an integer
 * request code, and the answer comes back to onSuccess or onFaile, which switch on that code on
 * the UI thread. Feed loads use 405 for the first page, 406 for the next page and 407 for a
 * refresh, all sharing currentPage and the isLoadingMore flag; likes use 403, replies 402,
 * deletions 512 and the reward amount request 0. State for a pending reply, deletion or reward is
 * kept in fields between the user's action and the matching callback, and the fragment registers
 * on EventBus when its view is created and unregisters when the view is destroyed.
 */
package com.oblarel.NewCloudApp.jiuwei58099.question.moments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarel.billlibary.touch.SwipeTouchListener;
import com.oblarel.NewCloudApp.adapter.MomentAdapter2;
import com.oblarel.NewCloudApp.callback.CheckedChangeListener;
import com.oblarel.NewCloudApp.callback.ItemPressListener;
import com.oblarel.NewCloudApp.dispatch.AddressPresenter;
import com.oblarel.NewCloudApp.dispatch.ArticleDispatcher;
import com.oblarel.NewCloudApp.dispatch.api.MessageActions;
import com.oblarel.NewCloudApp.dispatch.api.PayActions;
import com.oblarel.NewCloudApp.javabean.Event;
import com.oblarel.NewCloudApp.javabean.Moment;
import com.oblarel.NewCloudApp.javabean.ReplyInfo;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseFragment;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.community.show.ShowImageActivity;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.utils.OrderUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;
import com.oblarel.NewCloudApp.widget.RewardPopup;
import com.oblarel.NewCloudApp.widget.WaitPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentsFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MomentsFragment---";
    private View rootView;
    private LayoutInflater inflater;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView momentList;
    private ImageView editButton;
    private LinearLayoutManager layoutManager;
    private MomentAdapter2 adapter;
    private List<Moment> moments;
    private PayActions listPresenter;
    /**
     * Set when an end-of-list load starts and cleared by loadMoments when offline and by both
     * callbacks; while it is set, further scrolls to the end start no new page request.
     */
    private boolean isLoadingMore;
    private boolean isLoaded;

    /**
     * The delete spinner and the moment being deleted are both set when Yes is tapped in the
     * delete dialog and read by the 512 callbacks.
     */
    private WaitPopup deleteLoadingDialog;
    private Moment pendingDeleteMoment;

    private PopupWindow inputPopup;
    private EditText inputEdit;
    private TextView sendButton;
    private String pendingTarget;

    private RewardPopup rewardPopup;
    /**
     * Content id of the moment whose reward button was tapped last; it is handed to the payment
     * order once the request with code 0 succeeds.
     */
    private String rewardContentId = "";
    private WaitPopup loadingDialog;
    private MessageActions rewardPresenter;

    /**
     * What values for messageHandler: MSG_LIKED shows a toast, and MSG_SUPPORT_COUNT_UPDATE bumps
     * the like count of the moment at msg.arg1.
     */
    private static final int MSG_LIKED = 1;
    private static final int MSG_SUPPORT_COUNT_UPDATE = 2;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, container, savedInstanceState);
        rootView = layoutInflater.inflate(R.layout.fragment_moments, null);
        // The presenters are created before initData because initData calls loadMoments, which
        // calls listPresenter. findViews must run before setListeners, and initPopup before
        // setListeners, because setListeners attaches a watcher to inputEdit, which initPopup
        // creates.
        listPresenter = new AddressPresenter(this);
        rewardPresenter = new ArticleDispatcher(this);
        EventBus.getDefault().register(this);
        findViews();
        initData();
        setupRecycler();
        initPopup();
        setListeners();
        return rootView;
    }



    private void initPopup() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_moments_input_dialog, null);
        inputPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the EditText in the popup receive typing; together with the non-null
        // background drawable, outside touches close the popup.
        inputPopup.setFocusable(true);
        inputPopup.setOutsideTouchable(true);
        inputPopup.setBackgroundDrawable(new BitmapDrawable());
        // ADJUST_RESIZE makes the popup's window resize for the soft keyboard, so the input row
        // stays above it.
        inputPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        inputEdit = (EditText) contentView.findViewById(R.id.et_input);
        sendButton = (TextView) contentView.findViewById(R.id.send);

        // This local rootView shadows the field. The reward popup is anchored on the window's
        // decor view, not the view this fragment returns.
        View rootView = getActivity().getWindow().getDecorView();
        View rewardContent = LayoutInflater.from(getContext()).inflate(R.layout.popup_award, null, false);
        rewardPopup = new RewardPopup(rootView, rewardContent);

        // Both reward buttons are routed to this fragment's onClick, which tells them apart by
        // view id.
        rewardContent.findViewById(R.id.detail_reward_tv_confirm).setOnClickListener(this);
        rewardContent.findViewById(R.id.detail_reward_tv_cancel).setOnClickListener(this);
    }

    private void setupRecycler() {
        momentList.setLayoutManager(layoutManager);
        momentList.setAdapter(adapter);
    }



    /**
     * The adapter is given the same list instance that onSuccess later clears, appends to and
     * removes from, so each of those changes shows up once notifyDataSetChanged is called. The
     * first-page load is started here, before the adapter is attached to the RecyclerView.
     */
    private void initData() {
        moments = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        adapter = new MomentAdapter2(moments, getContext());
        // first page
        loadMoments(405);
    }

    private void findViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.moment_srl_refresh);
        momentList = (RecyclerView) rootView.findViewById(R.id.moment_rv_list);
        editButton = (ImageView) rootView.findViewById(R.id.moment_iv_edit);
    }

    private void setListeners() {
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit is copied into the static draftText, so text typed before the popup
                // is dismissed comes back the next time showReplyInput opens it; only a successful
                // 402 reply clears it.
                draftText = String.valueOf(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        adapter.setMomentListener(new MomentItemListener());
        adapter.setCommentListener(new CheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position) {
                // like: the server toggles the user's like, and the 403 success reloads the feed
                if (!isLiking) {
                    isLiking = true;
                    listPresenter.toggleMomentLike(moments.get(position).getContentId(), 403);
                }
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting needs both a logged-in flag and a non-empty uid; otherwise the login
                // screen is opened instead.
                if (Utils.isLogin() && !Utils.getUid().equals("")) {
                    Intent intent = new Intent(getActivity(), PushMomentActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refresh
                loadMoments(407);
            }
        });

        momentList.setOnTouchListener(new SwipeTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // userScrolled takes whatever the SwipeTouchListener base reports for each touch;
                // returning false leaves the event to the RecyclerView, so scrolling still works.
                userScrolled = super.onTouch(v, event);
                return false;
            }
        });
        momentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // reached the end of the list: load the next page
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 >= moments.size()) {
                    if(!isLoadingMore && userScrolled) {
                        isLoadingMore = true;
                        // The adapter is told to show its loading state before the request, and
                        // the page request itself is posted 100 ms later on a new Handler.
                        adapter.setLoading(isLoadingMore);
                        adapter.notifyDataSetChanged();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // next page
                                loadMoments(406);
                            }
                        }, 100);

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only completely visible rows count, so a last row that is partly cut off does
                // not yet trigger the next page.
                lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
            }
        });

    }


    private boolean userScrolled;
    private int lastVisiblePosition;
    private void loadMoments(int type) {

        // When offline, only the spinner and the loading footer are reset and no request is sent,
        // so currentPage stays unchanged.
        if (!Utils.isLinkNet()) {
            if (refreshLayout != null) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
            if (isLoadingMore) {
                isLoadingMore = false;
                adapter.setLoading(isLoadingMore);
                adapter.notifyDataSetChanged();
            }
            return;
        }
        // 407: refresh, 405: first page, 406: next page
        if (407 == type || type == 405) {
            // Example: on page 3, a refresh (407) or first load (405) sets the page back to 1,
            // while a next-page load (406) asks for page 4; if that 406 request fails, onFaile
            // puts the page back to 3.
            currentPage = 1;
        }
        if (type == 406) {
            currentPage++;
        }
        // The type doubles as the request code, so the callback knows whether to replace the list
        // or append to it.
        listPresenter.loadMomentList(currentPage, type);
    }

    private final int pageStep = 2;
    private int currentPage = 1;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_reward_tv_confirm:
                if (!Utils.isLogin()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    // A fresh WaitPopup is made for each confirm tap and closed by the code-0
                    // branch of either callback.
                    loadingDialog = new WaitPopup(getActivity());
                    loadingDialog.toggle();
                    // Request code 0 routes the answer to the reward-payment branches of onSuccess
                    // and onFaile.
                    rewardPresenter.requestRewardAmount(Utils.getUid(), "QUESTION_ANSWER_REWARD", 0);
                }
                break;
            case R.id.detail_reward_tv_cancel:
                rewardPopup.dismiss();
                break;
            default:
                break;
        }
    }
    //EventBus中定义的接收方法
    @Subscribe
    public void onMessageEvent(Event event) {
        // a new moment was pushed
        if (event.type == 390) {
            // A new moment is shown by reloading with the refresh code, which resets to page 1 and
            // replaces the list.
            loadMoments(407);
        }
    }

    @Override
    public void onSuccess(final Object response, final int requestCode) {
        // The whole response is handled inside runOnUiThread, so the list, adapter and dialogs are
        // only touched on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // clear loading states
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

                if (isLoadingMore) {
                    isLoadingMore = false;
                    adapter.setLoading(isLoadingMore);
                }

                // On a null response only the loading states above are reset; no branch below
                // runs.
                if (response != null) {
                    List<Moment> tmpList = null;
                    switch (requestCode) {
                        case 407: // refresh
                        case 405: // first page
                            // 405 and 407 clear the list and then fall through into 406, so a
                            // refresh or first load replaces the list and a next page appends to
                            // it.
                            moments.clear();
                        case 406: // next page
                            tmpList = (List<Moment>) response;
                            moments.addAll(tmpList);
                            adapter.notifyDataSetChanged();
                            break;
                        case 0: // reward payment
                            rewardPopup.dismiss();
                            loadingDialog.dismiss();
                            JSONObject json = (JSONObject) response;
                            String way = "";
                            try {
                                // If the JSON lacks supportPayChannelManner, getString throws, the
                                // trace is printed and the pay channel stays an empty string.
                                way = json.getString("supportPayChannelManner");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The amount is read from the reward popup after it is dismissed, so
                            // it reflects what the user chose before confirming.
                            OrderUtils.createPatOrderAndJump(
                                    getActivity(), "朋友圈打赏", "FG_REWARD", "打赏金额", rewardContentId,
                                    String.valueOf(rewardPopup.getAmount()), way
                            );
                            break;
                        case 403: // like
                            // After a like succeeds the feed is reloaded with the refresh code, so
                            // the like state shown comes from the server and the list goes back to
                            // page 1.
                            isLiking = false;
                            Utils.showToast(null, "点赞成功");
                            loadMoments(407);
                            break;
                        case 402: // reply sent
                            // The draft is cleared only here, once the server has accepted the
                            // reply.
                            draftText = "";
                            JSONObject jsonObject = (JSONObject) response;
                            String replyId = "";
                            if(jsonObject!= null) {
                                replyId = jsonObject.optString("replyId");
                            }
                            for (int i = 0; i < moments.size(); i++) {
                                Moment thisMoment = moments.get(i);
                                // The moment is found by the content id saved in prepareReply; if
                                // no moment in the list matches, the reply is not added locally.
                                if (TextUtils.isEmpty(replyContentId) || !replyContentId.equals(thisMoment.getContentId())) {
                                    continue;
                                }
                                // just add reply to sub reply array
                                pendingReply.setReplyId(replyId);
                                thisMoment.getFrReplies().add(pendingReply);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                            break;
                        case 512: // moment deleted
                            deleteLoadingDialog.dismiss();
                            // remove the deleted moment from the list
                            if(pendingDeleteMoment != null) {
                                // List.remove(Object) drops the first element equal to the moment
                                // captured when the delete dialog opened; if none is equal, the
                                // list is unchanged.
                                moments.remove(pendingDeleteMoment);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onFaile(final Object response, final int requestCode) {
        // super.onFaile runs first; the flag below records whether it was handed a
        // ResponseContent, which decides whether a toast is shown here.
        super.onFaile(response, requestCode);

        // For a ResponseContent failure, super.onFaile reports the error, so no toast is shown
        // here. The loading states below are still reset.
        final boolean reported = response instanceof ResponseContent;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

                if (isLoadingMore) {
                    isLoadingMore = false;
                    adapter.setLoading(isLoadingMore);
                }

                switch (requestCode) {
                    case 407: // refresh
                    case 405: // first page
                    case 406: // next page
                        if (requestCode == 406) {
                            // Only a failed next-page load steps the page back, since 405 and 407
                            // had already reset it to 1.
                            currentPage--;
                        }
                        if (!reported) {
                            Utils.showToast(null, response.toString());
                        }
                        break;
                    case 403: // like
                        // isLiking is cleared on failure too, so the user can try the like again.
                        isLiking = false;
                        if (!reported) {
                            Utils.showToast(null, response.toString());
                        }
                        break;
                    case 0: // reward payment
                        rewardPopup.dismiss();
                        loadingDialog.dismiss();
                        if (!reported) {
                            Utils.showToast(null, response.toString());
                        }
                        break;
                    case 512: // moment deleted
                        deleteLoadingDialog.dismiss();
                        if (!reported) {
                            Utils.showToast(null, response.toString());
                        }
                        break;
                    default:
                        if (!reported) {
                            Utils.showToast(null, response.toString());
                        }
                        break;
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the register call in onCreateView; the isRegistered check means
        // unregister is only called while the fragment is registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * isLiking, replyContentId and pendingReply carry a like or reply from the user's action to
     * its 402 or 403 callback.
     */
    private boolean isLiking = false;
    private String replyContentId;
    private ReplyInfo pendingReply = null;

    /**
     * Receives taps and long presses from the adapter, with the moment's list position and, for
     * images and sub-replies, the index inside that moment's array.
     */
    private class MomentItemListener implements ItemPressListener {

        @Override
        public void onItemPressed(View view, final int position, int arrPosition) {
            switch (view.getId()) {
                case R.id.momentitem_iv_image:
                    // All of the moment's image URLs are passed as an array, and the tapped
                    // image's index is sent as a String extra.
                    int count = moments.get(position).getImgArray().size();
                    String[] urls = moments.get(position).getImgArray().toArray(new String[count]);
                    Intent intent = new Intent();
                    intent.putExtra("index", String.valueOf(arrPosition));
                    Bundle tmpBud = new Bundle();
                    tmpBud.putStringArray("imgSrc", urls);
                    intent.putExtras(tmpBud);
                    intent.setClass(getActivity(), ShowImageActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    break;
                case R.id.id_layout_reward_moment:
                    if (Utils.isLogin() && !Utils.getUid().equals("")) {
                        if (!Utils.isLinkNet()) {
                            NoNetworkDialog.showNoNetworkDialog(getActivity()).show();
                            break;
                        }
                        // The content id is stored before the popup is shown, because the confirm
                        // tap that starts the payment only reaches onClick with the view.
                        rewardContentId = moments.get(position).getContentId();
                        if (rewardPopup != null && rewardPopup.canShow()) {
                            rewardPopup.show();
                        }
                    } else {
                        Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent1);
                        Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.tv_delete:
                    if (Utils.isLogin() && !Utils.getUid().equals("")) {
                        if (!Utils.isLinkNet()) {
                            NoNetworkDialog.showNoNetworkDialog(getActivity()).show();
                            break;
                        }

                        final Dialog inputDialog = new Dialog(getContext());
                        // The moment is looked up when the dialog opens, so the deletion targets
                        // the row that was tapped.
                        final Moment deleteTarget = moments.get(position);
                        LayoutInflater inflater = LayoutInflater.from(getContext());
                        //获取自定义的View
                        final View dialogView = inflater.inflate(R.layout.view_delete_dialog, null);
                        inputDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // The dialog width comes from a dimension resource, and the height wraps
                        // the content.
                        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_width);
                        inputDialog.addContentView(dialogView, new LinearLayout.LayoutParams(width, RecyclerView.LayoutParams.WRAP_CONTENT));
                        inputDialog.show();
                        TextView yes = (TextView) dialogView.findViewById(R.id.tv_yes);
                        TextView no = (TextView) dialogView.findViewById(R.id.tv_no);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                inputDialog.dismiss();
                                // The moment was looked up by position when the dialog opened, not
                                // when Yes is tapped.
                                pendingDeleteMoment = deleteTarget;
                                if(pendingDeleteMoment != null) {
                                    deleteLoadingDialog = new WaitPopup(getActivity());
                                    deleteLoadingDialog.toggle();
                                    listPresenter.deleteMoment(pendingDeleteMoment.getContentId(), 512);
                                }
                            }
                        });
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                inputDialog.dismiss();
                            }
                        });
                    } else {
                        Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent1);
                        Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.id_layout_comm_moment:
                    if (Utils.isLogin() && !Utils.getUid().equals("")) {
                        if (!Utils.isLinkNet()) {
                            NoNetworkDialog.showNoNetworkDialog(getActivity()).show();
                            break;
                        }
                        if (moments!= null && moments.get(position) != null) {
                            // A top-level reply passes empty replied id and nickname, so the hint
                            // is empty unless a draft is restored.
                            showReplyInput(moments.get(position).getContentId(), "CONTENT_REPLY", "", "");
                            showKeyboard();
                        }
                    } else {
                        Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent1);
                        Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.id_moment_reply_more:
                    if (Utils.isLogin() && !Utils.getUid().equals("")) {
                        if (!Utils.isLinkNet()) {
                            NoNetworkDialog.showNoNetworkDialog(getActivity()).show();
                            break;
                        }
                        Intent intent2 = new Intent(getActivity(), CommMomentActivity.class);
                        intent2.putExtra("fgId", moments.get(position).getContentId());
                        // The reply count is sent as an Integer extra under replyNum, next to the
                        // moment's content id under fgId.
                        intent2.putExtra("replyNum", Integer.valueOf(moments.get(position).getReplies()));
                        getActivity().startActivity(intent2);
                    } else {
                        Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent1);
                        Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onItemLongPressed(View view, final int position, int arrPosition) {
            switch (view.getId()) {
                case R.id.content:
                    if (!Utils.isLinkNet()) {
                        NoNetworkDialog.showNoNetworkDialog(getActivity()).show();
                        break;
                    }
                    // A long press on a sub-reply opens the input aimed at that sub-reply, with
                    // arrPosition indexing the moment's FrReplies list.
                    Moment moment =  moments.get(position);
                    if (moment != null) {
                        ReplyInfo mSubReply = moment.getFrReplies().get(arrPosition);
                        if(mSubReply != null) {
                            // SUB_REPLY passes the sub-reply's id as the replied id and its author
                            // name for the hint.
                            showReplyInput(moment.getContentId(), "SUB_REPLY", mSubReply.getReplyId(), mSubReply.getAuthorName());
                            showKeyboard();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static, so the draft is shared by every instance of this fragment class and outlives a
     * single fragment.
     */
    private static String draftText = "";
    /**
     * Shows the reply input; a non-empty nickName is shown in the hint.
     */
    private void showReplyInput(final String targetId, final String msgType, final String repliedId, final String nickName) {
        String replied = "";
        // A nickname gives a hint made from a fixed prefix, the nickname and a colon; an empty one
        // leaves the hint empty.
        if (!TextUtils.isEmpty (nickName)) {
            replied = "回复" + nickName + ":";
        }
        // A saved draft takes priority over the hint, and the cursor is placed at its end.
        if (TextUtils.isEmpty(draftText)) {
            inputEdit.setText("");
            inputEdit.setHint(replied);
        } else {
            inputEdit.setText(draftText);
            inputEdit.setSelection(draftText.length());
        }
        // The send listener is replaced on each call, so it always captures the target, type and
        // replied id of the latest opening.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputEdit.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    // prepareReply runs before the request so pendingReply and replyContentId are
                    // in place when the 402 answer arrives; nickName becomes its authorName
                    // argument and repliedId its repliedName argument.
                    prepareReply(text, targetId, nickName, repliedId);
                    listPresenter.replyToMoment(text,  targetId, msgType, String.valueOf(repliedId), 402);
                    dismissInput();
                    hideKeyboard();
                }
            }
        });

        // If the popup is already showing it is not shown again, but the text, hint and send
        // target above are still updated.
        if (inputPopup != null) {
            if (!inputPopup.isShowing()) {
                // The popup is anchored at the bottom of the fragment's own root view.
                inputPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        }

    }

    /**
     * Builds the reply that is added to the moment once the server confirms it.
     *
     * @param content 评论内容
     */
    private void prepareReply(final String content, String targetId, final String authorName, final String repliedName) {
        pendingReply = new ReplyInfo();
        // replyContentId is what the 402 success branch matches against each moment's content id.
        replyContentId = targetId;
        pendingReply.setAuthorName(Utils.getUserMsg().getUsername());
        // The name passed as authorName is stored as the replied name, and the current user's name
        // as the author.
        pendingReply.setRepliedName(authorName);
        pendingReply.setContent(content);
        // For a sub-reply the replied reply's id is stored as a provisional reply id; a top-level
        // reply passes an empty string, so nothing is set until the server id arrives.
        if (!TextUtils.isEmpty(repliedName)) {
            pendingReply.setReplyId(repliedName);
        }

    }

    private void showKeyboard() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED opens the soft keyboard for the reply popup without waiting for an
                // explicit focus request.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        });
    }

    private void hideKeyboard() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The hide flags ask the input method to close a keyboard that was not shown with
                // SHOW_FORCED or as always visible.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    private void dismissInput() {
        if (inputPopup != null) {
            inputPopup.dismiss();
        }
    }

    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LIKED:
                    Utils.showToast(null, "已点赞");
                    break;
                case MSG_SUPPORT_COUNT_UPDATE: // update support count
                    int pos = msg.arg1;
                    // The like count is parsed from its string form and written back one higher,
                    // with the flag set to "1": a count of 7 at msg.arg1 becomes 8.
                    int originCount = Integer.parseInt(moments.get(pos).getSupportNum().toString());
                    moments.get(pos).setSupportFlag("1");
                    moments.get(pos).setSupportNum(String.valueOf(originCount + 1));
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
}
