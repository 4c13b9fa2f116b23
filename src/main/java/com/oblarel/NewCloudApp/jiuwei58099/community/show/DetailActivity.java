/*
 * Shows one article in a WebView, with a bottom bar for comments, favorites, rewards and sharing.
 * onCreate finds the views. initData reads the serialized article from the launch intent, builds
 * and loads its URL, and creates the comment and reward popups. bindListeners then wires the
 * buttons to two presenters. Each request carries an int flag (128/129 reward, 135 attachment, 256
 * comment, 257/258 favorite and unfavorite), and onSuccess and onFaile switch on that flag to
 * close the progress popup and reset the busy fields collecting, commenting and downloading.
 * Static fields carry the last URL, scroll offset, reward amount and attachment name from one
 * instance to the next. A broadcast receiver reruns initData and bindListeners.
 */
package com.oblarel.NewCloudApp.jiuwei58099.community.show;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblarel.NewCloudApp.dispatch.ArticlePresenter;
import com.oblarel.NewCloudApp.dispatch.FavoriteDispatcher;
import com.oblarel.NewCloudApp.dispatch.api.ArticleActions;
import com.oblarel.NewCloudApp.dispatch.api.FavoriteActions;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.JS2Android;
import com.oblarel.NewCloudApp.javabean.JsArticleInfo;
import com.oblarel.NewCloudApp.javabean.OrderClient;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.javabean.UserMsg;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.JsBridge;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.index.ConfirmHolderActivity;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.jiuwei58099.pay.CreateOrderActivity;
import com.oblarel.NewCloudApp.jiuwei58099.personal.doholder.JoinClubActivity;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.List;
import java.util.Random;

/**
 * The overridden methods other than the lifecycle and key methods are callbacks from outside this
 * class: presenter results arrive in onSuccess and onFaile, and the rest start other screens.
 */
public class DetailActivity extends BaseActivity implements ShowView {

    /**
     * Values for the "fromtype" extra; initData checks only FROM_SPLASH, which stops the uid from
     * being appended to the post URL.
     */
    public static final String FROM_SPLASH = "SPLASH";
    public static final String FROM_INDEX = "INDEX";
    public static final String FROM_INDEX_BANNER = "INDEX_BANNER";
    WebView webView;
    ImageButton backButton;
    TextView rightButton;
    TextView titleView;
    LinearLayout commentListLayout;
    CheckBox collectCheckBox;
    TextView commentButton, rewardButton;
    TextView likeNumView;
    TextView commentNumView;
    EditText commentEditText;
    TextView sendButton;
    PopupWindow commentPopup;
    View commentPopupView;
    RelativeLayout commentLayout;
    PopupWindow rewardPopup;
    View rewardPopupView;
    TextView confirmButton;
    TextView cancelButton;
    TextView rewardContentView;
    FavoriteActions rewardPresenter;
    ArticleActions commentPresenter;
    /**
     * Static so that the name chosen in replyToJs is still available when the flag-135 success
     * arrives and opens the file screen.
     */
    static String fileName;
    View rootView;
    String postUrl;
    /**
     * Written in onStop and applied in onPageFinished, but only when sameUrl is true, so the
     * scroll offset is restored only when the same post URL is shown again.
     */
    static int savedScrollY;
    /**
     * Set by initData by comparing postUrl with lastUrl, and forced to true by onResume after a
     * login reload so the old scroll offset is restored.
     */
    static boolean sameUrl;//是否是同一个Url
    static String lastUrl = ""; //上次页面加载使用的url
    String subject;
    /**
     * "0" means not favorited; any other value, including an empty string, leaves the checkbox
     * checked.
     */
    String favoriteFlag = "0";
    private static final String TAG = "DetailActivity---";
    private Artical article;
    /**
     * Chosen at random in showRewardPopup and sent by the confirm button, so the amount sent is
     * the one shown in the popup text.
     */
    static int rewardAmount;
    /**
     * Taken from the "recreate" extra; when it is true, leaving this screen first starts the
     * parent activity's stack.
     */
    boolean fromRecreate = false;
    /**
     * Set whenever this screen sends the user to LoginActivity, so that onResume can reload the
     * page once a login is detected.
     */
    boolean pendingLogin = false;
    /**
     * Busy guard for favorite requests, cleared in the 257/258 callbacks; it also blocks the
     * listener calls that setChecked triggers while a request is in flight.
     */
    boolean collecting = false;
    /**
     * Busy guard for comment posting, cleared on flag 256 success and on every failure.
     */
    boolean commenting = false;
    /**
     * Busy guard for attachment requests, cleared on the flag 135 results and on the early exits
     * in replyToJs.
     */
    boolean downloading = false;
    /**
     * Set in onPageFinished; the share button does nothing until it is true.
     */
    boolean pageLoaded = false;
    private String fromType;
    /**
     * Turns false after a main-frame load error, so the back key closes the screen instead of
     * stepping back through WebView history.
     */
    boolean pageOk = true;
    final int MSG_SHOW_POPUP = 0x0111;
    /**
     * Created with the thread that builds the activity, so replyToJs can queue showPopView here
     * instead of calling it on its own calling thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_POPUP:
                    showPopView();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        rootView = getWindow().getDecorView();
        rewardPresenter = new FavoriteDispatcher(this);
        commentPresenter = new ArticlePresenter(this);
        findViews();
        initData();
        if (article == null) {
            return;
        }
        bindListeners();
    }

    /**
     * Runs again after each refresh broadcast, because initData creates new popup views and
     * buttons that need their listeners attached again.
     */
    private void bindListeners() {
        commentListLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment list opens only for an article with a non-empty tid; otherwise the
                // tap is ignored.
                if (!TextUtils.isEmpty(article.getTid())) {
                    Intent intent = new Intent(DetailActivity.this, CommentListActivity.class);
                    intent.putExtra("tid", article.getTid());
                    startActivity(intent);
                }
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the network check, so it closes even when the
                // request is not sent. On success, flag 128 chains into a user-info reload tagged
                // 129, which shows the success toast.
                if(rewardPopup != null){
                    rewardPopup.dismiss();
                }
                if(!Utils.isLinkNet()){
                    NoNetworkDialog.showNoNetworkDialog(DetailActivity.this).show();
                }else{
                    showPopView();
                    rewardPresenter.sendReward(rewardAmount,article.getTid(),null,128);
                }

            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rewardPopup.isShowing()){
                    rewardPopup.dismiss();
                }
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = commentEditText.getText().toString();
                // Trimming means input made only of spaces is rejected like empty input.
                if (content == null || content.trim().equals("")) {
                    Utils.showToast(null,"评论内容不能为空");
                } else {
                    if(!Utils.isLinkNet()){
                        NoNetworkDialog.showNoNetworkDialog(DetailActivity.this).show();
                    }else{
                        // The limit counts Java chars, so 1001 characters are refused and 1000 are
                        // accepted.
                        if(content.length() > 1000){
                            Utils.showToast(null,"评论内容不能超过1000字！");
                        }else{
                            commentEditText.setText("");
                            // The guard lets only one reply request run at a time; the popup
                            // closes right after the request is sent.
                            if (!commenting) {
                                commenting = true;
                                commentPresenter.replyToPost(article.getTid(), content, 256);
                                showPopView();
                                if (commentPopup.isShowing()) {
                                    commentPopup.dismiss();
                                }
                            }
                        }
                    }
                }
            }
        });

        commentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Utils.isLinkNet()){
                    NoNetworkDialog.showNoNetworkDialog(DetailActivity.this).show();
                }else{
                    // This path sends the user to log in without setting pendingLogin, so
                    // returning does not reload the page.
                    if (!Utils.isLogin()) {
                        startActivity(new Intent(DetailActivity.this, LoginActivity.class));
                } else {
                    // The popup is anchored to the bottom of the decor view, and the soft keyboard
                    // is toggled so the user can type at once.
                    commentPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }}
            }
        });
        rewardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardPopup(article.getTid());
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageLoaded) {
                    // By this point, subject holds the page title taken in onPageFinished rather
                    // than the article's own subject.
                    JXShareActivity.launch(v.getContext(), subject, article.getShareDetailUrl());
                }
            }
        });
        // Every branch calls setChecked(false), which calls this listener again whenever the state
        // changes. The checked state shown after a request comes only from the 257/258 callbacks.
        collectCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!Utils.isLinkNet()){
                    NoNetworkDialog.showNoNetworkDialog(DetailActivity.this).show();
                    DetailActivity.this.collectCheckBox.setChecked(false);
                }else{
                    if (!Utils.isLogin()) {
                        pendingLogin = true;
                        // Unchecking here calls the listener again with false; because the user is
                        // still logged out, that call only repeats setChecked(false), which
                        // changes nothing, so the calls stop.
                        DetailActivity.this.collectCheckBox.setChecked(false);
                        Intent intent = new Intent(DetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // collecting is set before setChecked(false), so the nested listener call
                        // that this uncheck triggers finds the guard set and sends nothing.
                        if (!collecting) {
                            collecting = true;
                            if (isChecked) {
                                showPopView();
                                collectCheckBox.setEnabled(false);
                                collectCheckBox.setClickable(false);
                                collectCheckBox.setChecked(false);
                                Log.e(TAG, article.getTid() + "将要收藏的标题" + subject);
                                // Flag 257 marks a favorite request and flag 258 a cancel request;
                                // the callbacks use the flag to decide the final checkbox state.
                                commentPresenter.favoritePost(article.getTid(), subject, 257);
                            } else {
                                showPopView();
                                collectCheckBox.setEnabled(false);
                                collectCheckBox.setClickable(false);
                                collectCheckBox.setChecked(false);
                                commentPresenter.cancelFavoritePost(article.getTid(), 258);
                            }
                        }
                    }
                }
            }
        });
        backButton.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View view) {
                // Unlike onBackPressed, this button rebuilds the parent stack whenever
                // fromRecreate is true, without checking whether MainActivity is already running.
                if (fromRecreate) {
                    Intent homeIntent = NavUtils.getParentActivityIntent(DetailActivity.this);
                    TaskStackBuilder.create((Context) DetailActivity.this).addNextIntentWithParentStack(homeIntent).startActivities();
                }
                finish();
            }

        });
    }
    /**
     * Called from onCreate and again from the refresh receiver. Each call re-reads the same launch
     * intent, recomputes postUrl and sameUrl, reloads the page and replaces both popups.
     */
    private void initData() {
        rightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_share_fm));
        titleView.setText("文章");
        registerRefreshReceiver();
        Intent intent = getIntent();
        article = (Artical) intent.getSerializableExtra("artical");
        fromRecreate = intent.getBooleanExtra("recreate", false);
        fromType = intent.getStringExtra("fromtype");
        // Without a serialized "artical" extra, nothing can be shown, so the screen finishes
        // before any view that needs the article is set up.
        if (article == null) {
            finish();
            return;
        }
        postUrl = article.getPostHttpUrl();
        // The uid is added only for a logged-in user whose URL has no "&uid" and who did not come
        // from the splash screen. A URL with no '?' gets "?uid=" plus the uid, and one that
        // already has a query gets "&uid=".
        if (Utils.isLogin() && !postUrl.contains("&uid")) {
            if(!DetailActivity.FROM_SPLASH.equals(fromType)){
                postUrl = article.getPostHttpUrl() + (postUrl.contains("?") ? "&uid=" : "?uid=") + Utils.getUid();
            }
        }
        // String concatenation turns a null subject into the text "null"; onPageFinished later
        // replaces it with the page title.
        subject = "" + article.getSubject();
        favoriteFlag = article.getFavoriteFlag() == null ? "0" : article.getFavoriteFlag();
        if (favoriteFlag.equals("0")) {
            collectCheckBox.setChecked(false);
        } else {
            collectCheckBox.setChecked(true);
        }

        // A missing count is shown as "0".
        likeNumView.setText(article.getFavoriteNum() == null ? "0" : (article.getFavoriteNum()));
        commentNumView.setText(article.getReplies() == null ? "0" : (article.getReplies()));

        if(article.getForumName() != null){
            if(article.getForumName().equals("AD")){
                //加载的文章如果是文案类型的，不显示评论赞 等信息
                commentLayout.setVisibility(View.GONE);
            }
        }
        // lastUrl is static, so this compares against the URL loaded by the previous instance,
        // including any uid that was appended.
        if(postUrl.equals(lastUrl)){
            sameUrl = true;
        }else{
            sameUrl = false;
        }
        lastUrl = postUrl;
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageLoaded = true;
                if (sameUrl) {
                    webView.scrollTo(0, savedScrollY);
                }
                subject = view.getTitle();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors from images, scripts and other sub-resources keep the default handling.
                // Only a main-frame failure hides the comment bar and swaps in the bundled error
                // page.
                if (!request.isForMainFrame()) {
                    super.onReceivedError(view, request, error);
                    return;
                }
                pageLoaded = false;
                pageOk = false;
                commentLayout.setVisibility(View.GONE);
                view.loadUrl("file:///android_asset/error1.html");
                super.onReceivedError(view, request, error);
            }
        });
        WebSettings settings = webView.getSettings();
        String ua = settings.getUserAgentString();
        // The suffix is added to the WebView's default user agent, so the page can tell that it
        // runs inside this app.
        settings.setUserAgentString(ua + ";juxiuclub/2.0");
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        JsBridge jsBridge = new JsBridge(this);
        // The page reaches the bridge object under the name "androidForJavascript".
        webView.addJavascriptInterface(jsBridge, "androidForJavascript");
        // When no network is available, the bundled error page is loaded and the remote URL is
        // never requested.
        if(!Utils.isNetAvailable(this)){
            commentLayout.setVisibility(View.GONE);
            webView.loadUrl("file:///android_asset/error1.html");
        }else{
            Log.e(TAG,"详情页请求的地址" + postUrl);
            webView.loadUrl(postUrl);
        }


        commentPopupView = LayoutInflater.from(this).inflate(R.layout.edit_content_view, null, false);
        commentEditText = (EditText) commentPopupView.findViewById(R.id.edit_et_content);
        sendButton = (TextView) commentPopupView.findViewById(R.id.edit_btn_send);


        commentPopup = new PopupWindow();
        commentPopup.setContentView(commentPopupView);
        commentPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        commentPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // A BitmapDrawable around a null bitmap gives the popup a non-null, empty background.
        // PopupWindow relies on a background, together with the focusable and outside-touchable
        // settings, to close on outside touches and the back key.
        Bitmap bmp = null;
        commentPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), bmp));
        commentPopup.setFocusable(true);
        commentPopup.setTouchable(true);
        commentPopup.setOutsideTouchable(true);

        rewardPopupView = LayoutInflater.from(this).inflate(R.layout.popup_award, null, false);
        cancelButton = (TextView) rewardPopupView.findViewById(R.id.detail_reward_tv_cancel);
        confirmButton = (TextView) rewardPopupView.findViewById(R.id.detail_reward_tv_confirm);
        rewardContentView = (TextView) rewardPopupView.findViewById(R.id.detail_reward_tv_content);
        rewardPopup = new PopupWindow();
        rewardPopup.setContentView(rewardPopupView);
        rewardPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // The reward popup fills the whole window and is shown at the center, so it covers the
        // page while the user decides.
        rewardPopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        Bitmap bmp2 = null;
        rewardPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), bmp2));
        rewardPopup.setFocusable(true);
        rewardPopup.setTouchable(true);
        rewardPopup.setOutsideTouchable(true);

    }

    /**
     * Only views from the activity layout are found here; the popup buttons and edit text are
     * looked up in initData from their inflated layouts.
     */
    private void findViews() {
        webView = (WebView) findViewById(R.id.detail_wv_url);
        backButton = (ImageButton) findViewById(R.id.common_top_ib_back);
        rightButton = (TextView) findViewById(R.id.common_top_tv_right);
        titleView = (TextView) findViewById(R.id.common_top_tv_title);
        likeNumView = (TextView) findViewById(R.id.detail_tv_like);
        commentNumView = (TextView) findViewById(R.id.detail_tv_commentnum);
        commentListLayout = (LinearLayout) findViewById(R.id.detail_ll_commentlist);
        collectCheckBox = (CheckBox) findViewById(R.id.detail_cb_collection);
        commentButton = (TextView) findViewById(R.id.detail_ib_comment);
        rewardButton = (TextView) findViewById(R.id.detail_ib_reward);
        commentLayout = (RelativeLayout) findViewById(R.id.detail_ly_comment);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks WebView history only while the page loaded without a main-frame
        // error; otherwise it falls through to the activity's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() && pageOk) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void loadData() {
        // Setting pendingLogin means the page reloads in onResume once the user comes back logged
        // in.
        pendingLogin = true;
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void showDialog(String goodsNo, String goodsName, String price,String needDelivery) {
        if(!Utils.isLinkNet()){
            NoNetworkDialog.showNoNetworkDialog(this).show();
        }else{
            // Either a login or a non-blank stored uid is enough to open the order screen.
            if (Utils.isLogin() || !Utils.getUid().trim().equals("")) {
                //如果已经登录，则进入商品订单创建Activity
                Intent intent = new Intent(this, CreateOrderActivity.class);
                OrderClient orderClient = new OrderClient();
                orderClient.setGoodsName(goodsName);
                orderClient.setGoodsNo(goodsNo);
                orderClient.setPrice(price);
                // Only the exact string "1" marks goods as needing delivery; any other value,
                // including null, is sent as "0".
                if ("1".equals(needDelivery)) {
                    orderClient.setNeedDelivery("1");
                } else {
                    orderClient.setNeedDelivery("0");
                }
                orderClient.setType("MALL");
                intent.putExtra("orderClient", orderClient);
                startActivity(intent);

            } else {
                //未登录，则返回到登录界面
                Utils.showToast(null,"请登录！");
                startActivity(new Intent(this, LoginActivity.class));
                // In the logged-out case this screen finishes after starting the login screen, so
                // the user does not come back to it.
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
            if (Utils.isLogin() && pendingLogin) {
                pendingLogin = false;
                sameUrl = true;
                webView.loadUrl(postUrl);
                //这里清除浏览器的历史记录，延迟2秒
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.clearHistory();
                    }
                }, 2000);
            }
        }

    @Override
    public void onSuccess(Object object, int flag) {
        if (rewardPresenter != null && collectCheckBox == null) {

        }
        // The progress popup is closed for every flag before the switch handles it.
        missPopView();
        switch (flag) {
            case 128:
                // A reward that succeeds is followed by a user-info reload tagged 129; the success
                // toast appears only when that reload succeeds.
                rewardPresenter.loadUserInfo(129);
                break;
            case 129:
                missPopView();
                Utils.showToast(null,"打赏成功！");
                break;
            case 135:
                missPopView();
                downloading = false;
                // The attachment's URL comes from the result object, and its name from the static
                // fileName set in replyToJs.
                Intent intent = new Intent(this,AttackFileActivity.class);
                intent.putExtra("fileurl",String.valueOf(object));
                intent.putExtra("fileName",fileName);
                startActivity(intent);
                break;
            case 256:
                missPopView();
                commenting = false;
                if (!TextUtils.isEmpty(article.getTid())) {
                    final Intent commentIntent = new Intent(this, CommentListActivity.class);
                    commentIntent.putExtra("tid", article.getTid());
                    Utils.showToast(null,"评论成功！");
                    // The toast is shown first, and the comment list opens 300 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(commentIntent);
                        }
                    },300);
                }
                break;
            case 257:
                collectCheckBox.setEnabled(true);
                collectCheckBox.setClickable(true);
                // setChecked(true) runs before collecting is cleared, so the listener call it
                // triggers is still blocked and no second favorite request is sent.
                collectCheckBox.setChecked(true);
                collecting = false;
                Utils.showToast(null,"收藏成功！");
                break;
            case 258:
                // The box was already unchecked when the request was sent, so setChecked(false)
                // here changes nothing and triggers no listener call.
                collecting = false;
                collectCheckBox.setEnabled(true);
                collectCheckBox.setClickable(true);
                collectCheckBox.setChecked(false);
                Utils.showToast(null,"取消收藏成功！");
                break;
        }

    }

    @Override
    public void onFaile(Object string, int flag) {
        super.onFaile(string, flag);
        commenting = false;
        if (!(string instanceof ResponseContent)) {
            missPopView();
            switch (flag) {
                case 256:
                    missPopView();
                    commenting = false;
                    Utils.showToast(null,string+"");
                    break;
                case 257:
                    // collecting may be cleared first here, because the box is already unchecked
                    // and setChecked(false) triggers no listener call.
                    collecting = false;
                    if (collectCheckBox != null) {
                        collectCheckBox.setEnabled(true);
                        collectCheckBox.setClickable(true);
                        collectCheckBox.setChecked(false);
                        Utils.showToast(null,string+"");
                    }
                    break;
                case 258:
                    if (collectCheckBox != null) {
                        collectCheckBox.setEnabled(true);
                        collectCheckBox.setClickable(true);
                        collectCheckBox.setChecked(true);
                        Utils.showToast(null,string+"");
                    }
                    // A failed cancel puts the check back; collecting is cleared only after that,
                    // so the listener call it triggers is still blocked by the guard.
                    collecting = false;
                    break;
                case 135://下载文件的请求，没有获取到下载地址
                    missPopView();
                    downloading = false;
                    Utils.showToast(null,string+"");
                    break;
                default:
                    missPopView();
                    Utils.showToast(null,string.toString());
                    break;
            }
        } else if (flag == 135) {
            // A ResponseContent failure shows no toast, but releases what its request held.
            downloading = false;
        } else if ((flag == 257 || flag == 258) && collectCheckBox != null) {
            collecting = false;
            collectCheckBox.setEnabled(true);
            collectCheckBox.setClickable(true);
            // The box goes back to its state before the request: checked after a failed cancel
            // (258), unchecked after a failed favorite (257).
            collectCheckBox.setChecked(flag == 258);
        }
    }


    /**
     * The balance comes from the user JSON stored under "juxiu_user"/"userinfo", read from its
     * extcredits4 field. A balance below 1 only shows a toast. Otherwise, random whole amounts
     * from 1 to 10 are drawn until one fits the balance. With a balance of 3.5, draws of 7 or 9
     * are rejected and the first 1, 2 or 3 is kept. With a balance of 10 or more, the first draw
     * is kept. The loop ends because 1 always fits.
     */
    public void showRewardPopup(final String tid) {
        if(Utils.isLogin()){
            String json = (String) SPUtils.get("juxiu_user","userinfo","");
            Gson gson = new Gson();
            UserMsg userMsg = (UserMsg) gson.fromJson(json,UserMsg.class);
            int amount = 0;
            Random random = new Random();
            amount = random.nextInt(10)+1;
            if(Double.parseDouble(userMsg.getExtcredits4()) < 1){
                Utils.showToast(null,"江南币不足，请充值！");
            }else{
                while (amount>Double.parseDouble(userMsg.getExtcredits4())) {
                    amount = random.nextInt(10)+1;
                }
                rewardAmount = amount;
                String content = "这 "+ amount + " 江南币当做小费";
                rewardContentView.setText(content);
                rewardPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }
        }else{
            //没有登录，跳到登录界面
            pendingLogin = true;
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // The parent stack is rebuilt only when this screen was recreated and no running task has
        // MainActivity as its base activity.
        if (fromRecreate && !isActivityRunning(MainActivity.class)) {
            Intent intent = NavUtils.getParentActivityIntent(this);
            TaskStackBuilder.create((Context) this).addNextIntentWithParentStack(intent).startActivities();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The WebView is paused, its cache cleared and then destroyed. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, and that exception is
        // ignored here.
        super.onDestroy();
        webView.onPause();
        webView.clearCache(true);
        webView.removeAllViews();
        webView.destroy();
        try{
            unregisterReceiver(refreshReceiver);
        }catch(IllegalArgumentException e){
        }
    }

    @Override
    protected void onStop() {
        missPopView();
        super.onStop();
        // The offset is saved when the screen is hidden, for example while the login screen covers
        // it, so that a later load of the same URL can scroll back to it.
        savedScrollY = webView.getScrollY();
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are the strings "320" and "321". The checkbox listener is removed first, so
            // that initData's setChecked calls do not send favorite requests through the old
            // listener.
            String action = intent.getAction();
            if (action.equals(String.valueOf(320)) || action.equals(String.valueOf(321))) {
                //收到广播后刷新页面数据
                collectCheckBox.setOnCheckedChangeListener(null);
                initData();
                if (article != null) {
                    bindListeners();
                }
            }
        }
    };

    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(String.valueOf(320));
        intentFilter.addAction(String.valueOf(321));
        registerReceiver(refreshReceiver, intentFilter);
    }



    /**
     * Returns false when the class does not resolve. Otherwise it checks at most 10 running tasks
     * and compares only each task's base activity with the component.
     */
    private boolean isActivityRunning(Class activityClass) {
        Intent intent = new Intent(this, activityClass);
        ComponentName cmpName = intent.resolveActivity(getPackageManager());
        if (cmpName != null) {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName))
                    return true;
            }
        }
        return false;
    }

    @Override
    public void openUrl(String level) {
        if(!Utils.isLinkNet()){
            NoNetworkDialog.showNoNetworkDialog(this).show();
        }else{
            if(!Utils.isLogin()){
                startActivity(new Intent(this,LoginActivity.class));
            }else{
                // Level "1" opens ConfirmHolderActivity and "2" opens JoinClubActivity; any other
                // level does nothing.
                if(level.equals("1")){
                    startActivity(new Intent(this,ConfirmHolderActivity.class));
                }else if(level.equals("2")){
                    startActivity(new Intent(this,JoinClubActivity.class));
                }
            }
        }
    }

    @Override
    public void handleJsMessage(JS2Android js2Android) {
        Log.e(TAG,js2Android.getIndex()+"帖子里面的图片的路径"+js2Android.getImgSrc().toString());
        if(Utils.isLinkNet()){
            Bundle bundle = new Bundle();
            // The image URL array and the tapped index are passed on, so ShowImageActivity can
            // open at that image.
            bundle.putStringArray("imgSrc", js2Android.getImgSrc());
            Intent intent = new Intent();
            intent.putExtra("index", js2Android.getIndex());
            intent.putExtras(bundle);
            intent.setClass(this, ShowImageActivity.class);
            startActivity(intent);
        }else{
            NoNetworkDialog.showNoNetworkDialog(this).show();
        }
    }

    @Override
    public void showMessage(String path,String content) {

        // path is only checked for being non-empty; the article data comes entirely from the JSON
        // in content. Gson returns null for empty content, which shows the toast.
        if(!TextUtils.isEmpty(path)){
            Gson gson = new Gson();
            JsArticleInfo articleInfo = gson.fromJson(content,JsArticleInfo.class);
            if(articleInfo == null){
                Utils.showToast(null,"帖子信息为空");
            }else{
                Artical articalTiptop = new Artical();
                articalTiptop.setShareDetailUrl(articleInfo.getDetailShareUrl());
                articalTiptop.setPostHttpUrl(articleInfo.getDetailUrl());
                articalTiptop.setSubject(articleInfo.getSubject());
                articalTiptop.setReplies(articleInfo.getReplies());
                articalTiptop.setFavoriteFlag(articleInfo.getFavoriteFlag());
                articalTiptop.setTid(articleInfo.getTid());
                articalTiptop.setFavoriteNum(articleInfo.getFavoriteNum());
                Log.d(TAG,"打开链接内容" + articalTiptop.toString());
                // The new DetailActivity gets no "fromtype" extra, so its initData appends the uid
                // whenever the user is logged in.
                Intent detailIntent = new Intent(this, DetailActivity.class);
                detailIntent.putExtra("artical", articalTiptop);
                startActivity(detailIntent);
            }
        }
    }

    @Override
    public void replyToJs(JS2Android js2Android) {
       //加锁，防止重复下载文件
        if(!downloading){
            downloading = true;
            String url = js2Android.getUrl();
            // When the bridge gives no name, the file is named with the current time in
            // milliseconds plus ".pdf".
            fileName = js2Android.getName() != null ? js2Android.getName() : (System.currentTimeMillis() + ".pdf");
            Log.e(TAG,url + "附件名称" + fileName);
            if(!Utils.isLogin()){
                pendingLogin = true;
                Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                // The guard is released before the login screen opens, so the user can start the
                // download again after logging in.
                downloading = false;
                startActivity(intent);
            }else{
                if(Utils.isLinkNet()){
                    handler.sendEmptyMessage(MSG_SHOW_POPUP);
                    // "&type=2" is appended as is, so the URL is expected to already have a query.
                    // Its result arrives as flag 135.
                    rewardPresenter.postToUrl(url + "&type=2", 135);
                }else{
                    missPopView();
                    // Offline, the guard is released and the progress popup closed, with no dialog
                    // shown to the user.
                    downloading = false;
                }
            }
        }
    }

    @Override
    public void hideMessage() {
        // Opens the same comment list as the comment-count bar, and only for an article with a
        // non-empty tid.
        if (!TextUtils.isEmpty(article.getTid())) {
            Intent intent = new Intent(this, CommentListActivity.class);
            intent.putExtra("tid", article.getTid());
            startActivity(intent);
        }
    }
}
