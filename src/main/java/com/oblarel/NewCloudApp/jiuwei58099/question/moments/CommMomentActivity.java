/*
 * Shows the replies under one moment, with pull-to-refresh, paging on scroll and a full-screen
 * popup for writing a reply. onCreate builds the list and popup and binds listeners; readIntent
 * then takes the group id and reply count from the Intent and requests the first page. Requests go
 * through an AddressPresenter with an action code: 408 for the next page, 409 to reload from page
 * 1, and 402 to post a reply. onSuccess and onFaile branch on that code. pageNo, loading and
 * refreshing are shared by the listeners and callbacks; they keep one list load in flight and
 * track which page was last asked for.
 */
package com.oblarel.NewCloudApp.jiuwei58099.question.moments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.adapter.MomentAdapter;
import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.dispatch.AddressPresenter;
import com.oblarel.NewCloudApp.dispatch.api.PayActions;
import com.oblarel.NewCloudApp.javabean.Moment;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.ArrayList;
import java.util.List;

public class CommMomentActivity extends BaseActivity {

    private static final String TAG = "CommMomentActivity---";
    /******************
     * 页面组件
     *******************/
    private TextView commentButton; /* 评论 */
    private TextView sendButton; /* 发布 */
    private ImageView backButton; /* 返回 */
    private TextView titleView; /* 标题 */

    private EditText inputEdit;
    private RelativeLayout popupContainer;
    /**
     * The window's decor view, used as the anchor when showing the popup over the whole window.
     */
    private View anchorView;
    private PopupWindow replyPopup;
    private View popupView;

    private PayActions loader;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    /******************
     * 列表成员数据
     *******************/
    private String groupId;
    private MomentAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Shown in the title. It starts from the Intent's value and goes up by one after each
     * successful post.
     */
    private int replyCount;

    /**
     * Reply kind and target sent with a post: CONTENT_REPLY for a top-level comment, or SUB_REPLY
     * with replyToId taken from the tapped row.
     */
    private String replyType = "CONTENT_REPLY";
    private int replyToId = 0;

    private List<Moment> moments = new ArrayList<>();
    /**
     * Last page requested. It stays 0 until the first 408 raises it to 1.
     */
    private int pageNo = 0;

    private boolean loading = false;
    private boolean refreshing = false;
    private int lastVisibleItem = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_moment);
        initViews();
        bindListeners();
        // Runs last so the adapter and listeners exist before the first request.
        readIntent();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.id_tv_title);
        backButton = (ImageView) findViewById(R.id.id_btn_back);
        recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_refresh_layout);

        adapter = new MomentAdapter(this, moments, new ReplyItemClickListener());
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        commentButton = (TextView) findViewById(R.id.id_tv_comm_moment);

		anchorView = getWindow().getDecorView();
		popupView = LayoutInflater.from(this).inflate(R.layout.edit_content_view, null,false);
        inputEdit = (EditText) popupView.findViewById(R.id.edit_et_content);
        sendButton = (TextView) popupView.findViewById(R.id.edit_btn_send);
        replyPopup = new PopupWindow();
        replyPopup.setContentView(popupView);
        replyPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        replyPopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        replyPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // Focusable so the EditText inside the popup can take keyboard input.
        replyPopup.setFocusable(true);
        replyPopup.setTouchable(true);
        replyPopup.setOutsideTouchable(true);
    }

    private void bindListeners() {

        commentButton.setOnClickListener(new ActionClickListener());
        sendButton.setOnClickListener(new ActionClickListener());

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                refreshing = true;
                requestPage(409);
            }
        });
        recyclerView.addOnScrollListener(new CommentScrollListener());

        if(backButton != null) {

            backButton.setOnClickListener(new ActionClickListener());
        }
    }

    private void readIntent() {

        // The loader must exist before requestPage below uses it.
        loader = new AddressPresenter(this);
        groupId = super.getIntent().getStringExtra("fgId");
        replyCount = super.getIntent().getIntExtra("replyNum", 0);
        updateTitle();
        requestPage(408);
    }

    private void updateTitle() {

        titleView.setText("评论(" + replyCount + ")");
    }

    private void requestPage(int action) {

        // When offline, all busy state is cleared and the list is redrawn so no spinner or loading
        // row stays visible.
        if(!Utils.isLinkNet()) {

            NoNetworkDialog.showNoNetworkDialog(this).show();
            refreshing = false;
            loading = false;
            refreshLayout.setRefreshing(false);
            adapter.setLoading(false);
            adapter.notifyDataSetChanged();
        }
        else {
            switch (action) {
                case 408: // 分页请求
                    // pageNo is incremented before the request. For example, with pageNo 2 this
                    // asks for page 3, and a failure in onFaile brings pageNo back to 2.
                    pageNo++;
                    loader.loadMomentReplies(groupId, pageNo, action);
                    break;
                case 409: // 重新加载请求
                    pageNo = 1;
                    loader.loadMomentReplies(groupId, pageNo, action);
                    break;
            }
        }
    }

    @Override
    public void onSuccess(Object data, int action) {

        // Both flags clear on any success so a scroll can start the next load.
        refreshing = false;
        loading = false;
        switch (action) {
            case 402: // 发表评论返回
                Log.e(TAG, data.toString());
                missPopView();
                replyPopup.dismiss();
                inputEdit.setText("");
                // The title count is raised locally, and the reload that follows brings the new
                // reply into the list.
                replyCount++;
                updateTitle();
                // 重新刷新远程数据
                requestPage(409);
                Utils.showToast(null, "评论成功");
                break;

            case 409: // 重新刷新数据返回
                // No break: a reload clears the list, then falls into the 408 branch, which adds
                // the fresh page.
                moments.clear();

            case 408: // 分页请求返回
                // loading was cleared at the top of the method, so this stops the refresh spinner.
                refreshLayout.setRefreshing(loading);
                // The data for 408 and 409 is treated as a list of Moment rows.
                List<Moment> resultSet = (List<Moment>) data;
                moments.addAll(resultSet);
                adapter.setLoading(loading = false);
                adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    @Override
    public void onFaile(Object data, int action) {
        super.onFaile(data, action);
        // The failed page was not loaded, so the next 408 asks for it again.
        if(action == 408) {
            pageNo--;
        }
        // Failures carrying a ResponseContent are reported by super.onFaile; only the load and
        // post state is reset here for them.
        if(!(data instanceof ResponseContent)) {
            refreshing = false;
            loading = false;
            switch (action) {
                case 402: // 发表评论返回错误
                    Log.e(TAG, data.toString());
                    missPopView();
                    replyPopup.dismiss();
                    inputEdit.setText("");
                    Utils.showToast(null, "评论失败");
                    break;

                case 408: // 分页加载返回错误
                case 409:
                    refreshLayout.setRefreshing(false);
                    adapter.setLoading(loading = false);
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
        else {
            refreshing = false;
            loading = false;
            // Same state reset as the branch above, but the popup window is not dismissed and the
            // input is not cleared; only missPopView runs for a failed post.
            if(action == 402) {
                missPopView();
            }
            else if(action == 408 || action == 409) {
                refreshLayout.setRefreshing(false);
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                /*******
                 * 返回
                 ***********/
                case R.id.id_btn_back:
                    finish();
                    break;

                /*******
                 * 发起评论
                 ***********/
                case R.id.id_tv_comm_moment: {
                    replyType = "CONTENT_REPLY";
                    inputEdit.setHint("输入评论内容");
                    // Gravity.FILL at offset 0,0 spreads the popup over the whole window. The
                    // keyboard is then toggled so the user can type straight away.
                    replyPopup.showAtLocation(anchorView, Gravity.FILL, 0, 0);
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;

                case R.id.edit_btn_send:
                    if (!Utils.isLinkNet()) {
                        NoNetworkDialog.showNoNetworkDialog(CommMomentActivity.this).show();
                    } else {
                        // Empty input gets a toast and sends no request.
                        if (inputEdit.getText().toString().equals("") || inputEdit.getText().toString() == null) {
                            Utils.showToast(null, "内容不能为空");
                        } else {
                            // showPopView runs before the post is sent; missPopView is called when
                            // its 402 result comes back as success or failure.
                            showPopView();
                            loader.replyToMoment(inputEdit.getText().toString(), groupId, replyType, String.valueOf(replyToId), 402);
                        }
                    }
                    break;
            }
        }
    }

    private class ReplyItemClickListener implements ItemSelectListener {
        @Override
        public void setOnItemClickListener(View view, int position) {

            // Tapping a row turns the popup into a sub-reply to that row. Its reply id becomes
            // replyToId and must be a numeric string, since Integer.parseInt throws otherwise; the
            // hint then names the row's author.
            replyPopup.showAtLocation(anchorView, Gravity.FILL, 0, 0);
            replyType = "SUB_REPLY";
            replyToId = Integer.parseInt(moments.get(position).getReplyId()) ;

            inputEdit.setHint("回复 " + moments.get(position).getAuthorName() + ":");

        }
    }

    private class CommentScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Pages only when scrolling stops with the last row in view and no load or refresh
            // pending. For example, with 10 replies, last index 9 gives 9 + 1 >= 10. The loading
            // row is shown at once.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 >= moments.size() && !loading && !refreshing) {
                loading = true;
                adapter.setLoading(true);
                adapter.notifyDataSetChanged();
                // The next-page request runs 100 ms later, on the looper of the thread delivering
                // the scroll events.
                new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						requestPage(408);
					}
				}, 100);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Only fully visible rows count, so a partly shown last row does not trigger paging.
            lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
        }
    };
}
