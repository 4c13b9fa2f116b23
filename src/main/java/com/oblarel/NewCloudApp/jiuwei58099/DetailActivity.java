/*
 * Shows one article in a WebView and surrounds it with native actions: commenting, favoriting,
 * sharing to WeChat, QQ and Weibo, rewarding the author, opening attachments and viewing images.
 * loadArticle reads the Artical extra, derives the article, share and comment identifiers, and
 * loads the page. The page's script drives most actions through JsBridge.postMessage, whose JSON
 * "agreement" field picks a branch. Network work goes to the presenter or downloader with an
 * integer request code, and the same code comes back to onSuccess or onFailure, which clear the
 * busy flags (commenting, collecting, loadingAttachment) that block repeat requests. Static fields
 * carry the last article and scroll offset between instances, and reloadAfterLogin makes onResume
 * reload the page with the new uid when the user returns from logging in.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.oblarel.NewCloudApp.application.MyApplication;
import com.oblarel.NewCloudApp.callback.ResponseCallback;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.JS2Android;
import com.oblarel.NewCloudApp.javabean.UserMsg;
import com.oblarel.NewCloudApp.presenter.ArticlePresenterImpl;
import com.oblarel.NewCloudApp.presenter.ImageDownloaderImpl;
import com.oblarel.NewCloudApp.presenter.contract.ArticlePresenter;
import com.oblarel.NewCloudApp.presenter.contract.ImageDownloader;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.BadgeView;
import com.oblarel.NewCloudApp.widget.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.util.Random;

/**
 * 文章详情界面
 */
public class DetailActivity extends BaseActivity implements ResponseCallback {
    private static final String TAG = "DetailActivity---";
    WebView webView;
    ImageButton backButton;
    EditText commentEdit;
    CheckBox collectCheckBox;
    ImageButton commentButton;
    ImageButton shareButton;
    /**
     * articleUrl may carry a "?uid=" query, while shareUrl never does; loadArticle derives
     * shareUrl from articleUrl, and onResume rebuilds articleUrl after login.
     */
    String articleUrl, shareUrl, shareDescription, shareTitle;//文章链接，以及分享文章的链接、描述和标题
    /**
     * Only read by the QQ and Weibo share methods, which use it in place of the bundled logo when
     * it is non-null.
     */
    Bitmap shareBitmap;
    PopupWindow sharePopup;
    View shareView, rootView;
    LinearLayout bottomMenu, commentBar;//底部菜单栏和评论编辑栏

    PopupWindow waitPopup;//表示打开附件等待对话框
    View waitView;//表示打开附件等待的视图

    ImageButton weixinButton, friendButton, qqButton, sinaButton;//分享界面的按钮，分别表示分享到微信，朋友圈，QQ，微博
    ImageDownloader imageDownloader;
    ArticlePresenter articlePresenter;
    AlertDialog.Builder dialogBuilder;
    BadgeView badgeView;
    /**
     * needRecreate rebuilds the parent back stack on exit; reloadAfterLogin asks onResume to
     * reload once the user is logged in; collecting, commenting and loadingAttachment stay true
     * from sending a request until its callback clears them; pageLoaded gates every share method;
     * pageLoadSucceeded turns false on a main-frame error so the back key stops walking WebView
     * history.
     */
    boolean needRecreate = false, reloadAfterLogin = false, collecting = false, commenting = false,
            loadingAttachment = false, pageLoaded = false, pageLoadSucceeded = true;
    /**
     * Static so the name chosen in postMessage is still readable when onSuccess case 135 opens the
     * attachment viewer.
     */
    static String attachFileName;//为打开pdf附件时创建文件名称
    /**
     * "0" means not favorited and any other value means favorited; it sets the initial state of
     * the check box.
     */
    String favoriteFlag = "0";
    /**
     * Shared by all instances: if the next opened article has the same URL, its saved scroll
     * offset is restored.
     */
    static String lastArticleUrl = "";//记录最新打开的文章链接
    /**
     * Saved in onStop and applied in onPageFinished when restoreScroll is set.
     */
    static int lastScrollY;//记录已经浏览的文章高度
    static boolean restoreScroll;//是否恢复到上次浏览的位置
    /**
     * Written on the UI thread in onPageStarted and read in postMessage, which WebView calls on
     * its own background thread, so it is volatile to make the latest value visible there.
     */
    private volatile String currentPageUrl;//当前WebView中正在加载的页面链接

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail);
        rootView = findViewById(android.R.id.content);
        imageDownloader = new ImageDownloaderImpl(this);
        articlePresenter = new ArticlePresenterImpl(this);
        initViews();
        loadArticle();
        bindListeners();
    }

    private void bindListeners() {
        // Focusing the comment box while logged out sends the user to login instead; clearing
        // focus keeps the box from staying active behind the login screen.
        commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !Utils.isLogin()) {
                    reloadAfterLogin = true;
                    commentEdit.clearFocus();
                    Intent intent = new Intent(DetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the enter key on a hardware keyboard. The event is consumed
                // (true) only for valid content; empty, too long or offline input returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    if (!Utils.isLinkNet()) {
                        LoadingDialog.getInstance(DetailActivity.this).showNoNetwork();
                    } else {
                        String content = commentEdit.getText().toString();
                        //过滤评论的内容要过滤空格
                        if (content.trim().equals("")) {
                            Utils.showToast(null, "评论内容不可以为空！");
                        } else if (content.length() > 1000) {
                            Utils.showToast(null, "评论内容不能超过1000字！");
                        } else {
                            // A second submit while a comment is in flight is consumed but sends
                            // nothing; request code 256 routes the result to case 256 in onSuccess
                            // or onFailure, which clears commenting.
                            if (!commenting) {
                                commenting = true;
                                String tid = extractTid(articleUrl);
                                articlePresenter.comment(tid, content, 256);//如果评论的是文章
                            }
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        weixinButton.setOnClickListener(new ShareClickListener());
        friendButton.setOnClickListener(new ShareClickListener());
        qqButton.setOnClickListener(new ShareClickListener());
        sinaButton.setOnClickListener(new ShareClickListener());
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share popup is built in loadArticle, so this button only works after an
                // article has loaded.
                sharePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        });
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailActivity.this, CommentListActivity.class);
                String tid = extractTid(articleUrl);
                intent.putExtra("tid", tid);
                startActivity(intent);
            }
        });
        // setChecked calls made inside this listener and in the callbacks fire the listener again.
        // collecting is set to true before the box is reset, so those nested calls skip the
        // request block.
        collectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!Utils.isLinkNet()) {
                    LoadingDialog.getInstance(DetailActivity.this).showNoNetwork();
                    // Resets the box because the tap had already toggled it. Unchecking a box that
                    // was checked fires this listener again with the same offline result.
                    collectCheckBox.setChecked(false);
                    return;
                }
                if (!Utils.isLogin()) {
                    reloadAfterLogin = true;
                    collectCheckBox.setChecked(false);
                    Intent intent = new Intent(DetailActivity.this, LoginActivity.class);
                    startActivity(intent);//跳转到登录界面，登录后再重新加载该页面
                    return;
                }
                if (!collecting) {//避免多次点击收藏/取消收藏
                    collecting = true;

                    if (isChecked) {//执行收藏操作
                        collectCheckBox.setEnabled(false);
                        collectCheckBox.setClickable(false);
                        // The box is shown unchecked and locked until the server answers;
                        // onSuccess case 257 checks it again while collecting is still true, so
                        // that nested call does nothing.
                        collectCheckBox.setChecked(false);//在返回结果后再设置选中状态
                        String tid = extractTid(articleUrl);
                        // Request code 257 is favorite and 258 is cancel; each result handler
                        // unlocks the box and clears collecting.
                        articlePresenter.collect(tid, shareTitle, 257);
                    } else {
                        collectCheckBox.setEnabled(false);
                        collectCheckBox.setClickable(false);
                        collectCheckBox.setChecked(false);
                        String tid = extractTid(articleUrl);
                        articlePresenter.cancelCollect(tid, 258);
                    }
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // needRecreate comes from the "recreate" extra; the parent activity declared for
                // this screen is started with its own back stack before this one finishes.
                if (needRecreate) {//需要重建返回栈时，打开上级界面
                    Intent upIntent = NavUtils.getParentActivityIntent(DetailActivity.this);
                    TaskStackBuilder.create((Context) DetailActivity.this).addNextIntentWithParentStack(upIntent).startActivities();
                }
                finish();
            }
        });
    }

    /**
     * Takes the text after the last "/" as the tid, cut at the first "?" when the link contains
     * "uid". For example ".../postDetail/123?uid=9" gives "123", and ".../postDetail/123" gives
     * "123". A link containing "uid" must also have a "?" after its last "/", or substring throws.
     */
    private String extractTid(String articalLink) {
        String tid = "";
        if (!articalLink.contains("uid")) {
            tid = articalLink.substring(articalLink.lastIndexOf("/") + 1);//如果链接中没有uid
        } else {
            tid = articalLink.substring(articalLink.lastIndexOf("/") + 1, articalLink.indexOf("?"));
        }
        if (!articalLink.contains("uid")) {//如果链接中没有uid
            tid = articalLink.substring(articalLink.lastIndexOf("/") + 1);
        } else {
            tid = articalLink.substring(articalLink.lastIndexOf("/") + 1, articalLink.indexOf("?"));
        }
        return tid;
    }

    /**
     * 加载文章并初始化分享信息
     */
    private void loadArticle() {
        // Registers loginReceiver, which onDestroy unregisters; the receiver calls this method
        // again when one of its actions arrives.
        registerShareReceiver();
        Intent intent = getIntent();
        Artical artical = (Artical) intent.getSerializableExtra("artical");
        // Set before the null check, so the back button and onBackPressed honour it even when the
        // activity finishes at once.
        needRecreate = intent.getBooleanExtra("recreate", false);
        if (artical == null) {
            Log.e(TAG, "文章对象为空");
            // finish only schedules the close: onCreate still runs bindListeners, with articleUrl
            // left null.
            finish();
        } else {
            articleUrl = "";
            articleUrl = artical.getPostHttpUrl();
            shareDescription = "-云帆学苑 中产阶级金融理财学习社区";
            // A missing flag counts as not favorited, and a missing reply count shows as "0" on
            // the badge.
            favoriteFlag = artical.getFavoriteFlag() == null ? "0" : artical.getFavoriteFlag();//0表示没有收藏，1表示收藏了
            String replies = artical.getReplies() == null ? "0" : artical.getReplies();
            //如果是广告，就隐藏评论编辑栏
            if (artical.getForumName() != null && artical.getForumName().equals("AD")) {
                commentBar.setVisibility(View.GONE);
            }
            // Compares with the URL opened last in any instance, such as reopening the same
            // article from a list, before lastArticleUrl is overwritten.
            if (lastArticleUrl.equals(articleUrl)) {
                restoreScroll = true;
            } else {
                restoreScroll = false;
            }
            lastArticleUrl = articleUrl;
            badgeView.setText(replies);
            badgeView.show();
            // The query is dropped and the path segment swapped. For example
            // ".../postDetail/123?uid=9" becomes ".../postShare/123", so shared links do not carry
            // the reader's uid.
            shareUrl = articleUrl;
            if (articleUrl.contains("uid")) {
                shareUrl = articleUrl.substring(0, articleUrl.indexOf("?"));
            }
            shareUrl = shareUrl.replace("postDetail", "postShare");
            if (favoriteFlag.equals("0")) {
                collectCheckBox.setChecked(false);
            } else {
                collectCheckBox.setChecked(true);
            }
            /**自定义一个WebViewClient可以监听到页面加载完成*/
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Records every page the WebView starts, including the local error page, so
                    // postMessage can check where a bridge call came from.
                    currentPageUrl = url;
                }

                /**
                 * 用这个方法监听页面是否加载完成
                 */
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The share title is the page's own title, which is why every share method
                    // waits for pageLoaded.
                    shareTitle = view.getTitle();
                    pageLoaded = true;
                    if (restoreScroll) {
                        // lastScrollY is in pixels of WebView content, saved in onStop; scrolling
                        // after the page has finished means the content is likely tall enough to
                        // reach it.
                        webView.scrollTo(0, lastScrollY);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    pageLoadSucceeded = false;
                    commentBar.setVisibility(View.GONE);
                    view.loadUrl("file:///android_asset/error1.html");//加载失败时加载本地化页面
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // The newer callback also reports failed images and scripts; only a main-frame
                    // failure replaces the page.
                    if (!request.isForMainFrame()) {
                        super.onReceivedError(view, request, error);
                        return;
                    }
                    pageLoadSucceeded = false;
                    commentBar.setVisibility(View.GONE);
                    view.loadUrl("file:///android_asset/error1.html");//加载失败时加载本地化页面
                    super.onReceivedError(view, request, error);
                }
            });
            dialogBuilder = new AlertDialog.Builder(this);
            WebSettings settings = webView.getSettings();
            // Appends an app marker to the default user agent rather than replacing it.
            settings.setUserAgentString(settings.getUserAgentString() + ";yunfan/2.0");
            settings.setJavaScriptEnabled(true);
            webView.setWebChromeClient(new WebChromeClient());
            // Exposed to page scripts as window.androidForJavascript; its only method is
            // postMessage.
            webView.addJavascriptInterface(new JsBridge(), "androidForJavascript");
            if (!Utils.isLinkNet()) {
                commentBar.setVisibility(View.GONE);
                // Offline loads go straight to the bundled error page, and pageLoadSucceeded stays
                // true.
                webView.loadUrl("file:///android_asset/error1.html");//没有网络时加载本地化页面
            } else {
                webView.loadUrl(articleUrl);//否则直接加载url
            }
            sharePopup = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sharePopup.setFocusable(true);
            sharePopup.setTouchable(true);
            sharePopup.setOutsideTouchable(true);
            // A non-null background, even an empty bitmap drawable, lets outside touches and the
            // back key dismiss the popup.
            sharePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        }

    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.detail_wv_url);
        backButton = (ImageButton) findViewById(R.id.detail_ib_back);
        commentEdit = (EditText) findViewById(R.id.detail_et_comment);
        collectCheckBox = (CheckBox) findViewById(R.id.detail_cb_collection);
        commentButton = (ImageButton) findViewById(R.id.detail_ib_comment);
        shareButton = (ImageButton) findViewById(R.id.detail_ib_share);
        bottomMenu = (LinearLayout) findViewById(R.id.detail_bottom_menu);
        // Inflated against the content root only to get its layout parameters; it is not attached,
        // because sharePopup shows it.
        shareView = LayoutInflater.from(getBaseContext()).inflate(R.layout.popup_detail_share,
                (ViewGroup) rootView, false);
        weixinButton = (ImageButton) shareView.findViewById(R.id.share_weixin);
        friendButton = (ImageButton) shareView.findViewById(R.id.share_friend);
        qqButton = (ImageButton) shareView.findViewById(R.id.share_QQ);
        sinaButton = (ImageButton) shareView.findViewById(R.id.share_sina);
        // The badge is attached to the comment button and shows the reply count set in
        // loadArticle.
        badgeView = new BadgeView(this, commentButton);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(12);
        badgeView.setBadgeMargin(5);
        badgeView.setBadgeBackgroundColor(getResources().getColor(R.color.detail_comment_num));
        badgeView.setBadgePosition(2);
        // The wait popup fills the screen while an attachment downloads; the handler shows it and
        // the 135 callbacks or onStop dismiss it.
        waitView = LayoutInflater.from(getBaseContext()).inflate(R.layout.pop_login_wait, null);
        waitPopup = new PopupWindow(waitView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        waitPopup.setFocusable(true);
        waitPopup.setTouchable(true);
        waitPopup.setOutsideTouchable(true);
        waitPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        commentBar = (LinearLayout) findViewById(R.id.detail_ly_comment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks WebView history only while no main-frame error has occurred; otherwise it
        // goes to the activity's normal back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack() && pageLoadSucceeded) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击分享到微信好友
     */
    public void shareToWeixin() {
        // Does nothing before onPageFinished has set pageLoaded, because the title would still be
        // unset.
        if (!Utils.isLinkNet()) {
            LoadingDialog.getInstance(DetailActivity.this).showNoNetwork();
            return;
        }
        if (pageLoaded) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareTitle;
            msg.description = shareDescription;
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 50 has no effect; the thumbnail is the
            // bundled logo.
            bmp.compress(Bitmap.CompressFormat.PNG, 50, baos);
            msg.thumbData = baos.toByteArray();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "ToWechat";
            req.message = msg;
            // WXSceneSession sends to a single chat; shareToFriend is identical except it uses
            // WXSceneTimeline and a different transaction tag.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            MyApplication.wxApi.sendReq(req);
        }
    }


    /**
     * 点击分享到微信朋友圈
     */
    public void shareToFriend() {
        if (!Utils.isLinkNet()) {
            LoadingDialog.getInstance(DetailActivity.this).showNoNetwork();
            return;
        }
        if (pageLoaded) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareTitle;
            msg.description = shareDescription;
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 50, baos);
            msg.thumbData = baos.toByteArray();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "ToFriend";
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            MyApplication.wxApi.sendReq(req);
        }
    }

    /**
     * 处理分享点击事件
     */
    class ShareClickListener implements View.OnClickListener {

        /**
         * One listener class serves all four popup buttons and picks the target by view id; any
         * other id is ignored.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share_weixin:
                    shareToWeixin();
                    break;
                case R.id.share_friend:
                    shareToFriend();
                    break;
                case R.id.share_QQ:
                    shareToQQ();
                    break;
                case R.id.share_sina:
                    shareToWeibo();
                    break;
            }
        }
    }

    /**
     * Message codes for handler, used by postMessage to move QQ and Weibo sharing and the wait
     * popup onto the main thread.
     */
    final int MSG_SHARE_QQ = 0X100;
    final int MSG_SHARE_WEIBO = 0x222;
    final int MSG_SHOW_WAIT = 0x111;

    /**
     * 友盟集成分享到QQ
     */
    public void shareToQQ() {
        if (!Utils.isLinkNet()) {
            LoadingDialog.getInstance(DetailActivity.this).showNoNetwork();
            return;
        }
        if (pageLoaded) {
            // Uses the bundled logo unless shareBitmap has been set.
            UMImage umImage1 = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.logo));
            if (shareBitmap != null) {
                umImage1 = new UMImage(this, shareBitmap);
            }
            new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                    .setCallback(shareListener)
                    .withText(shareDescription)
                    .withTitle(shareTitle)
                    .withTargetUrl(shareUrl)
                    .withMedia(umImage1)
                    .share();
        }

    }

    /**
     * 调用友盟api，分享到新浪微博
     */
    public void shareToWeibo() {
        if (!Utils.isLinkNet()) {
            LoadingDialog.getInstance(DetailActivity.this).showNoNetwork();
            return;
        }
        if (pageLoaded) {
            UMImage umImage1 = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.logo));
            if (shareBitmap != null) {
                umImage1 = new UMImage(this, shareBitmap);
            }
            // Same flow as shareToQQ, except the Weibo share passes the title as text and the
            // description as title.
            new ShareAction(this).setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(shareListener)
                    .withText(shareTitle)
                    .withTitle(shareDescription)
                    .withTargetUrl(shareUrl)
                    .withMedia(umImage1)
                    .share();
        }
    }

    /**
     * 把分享结果交给友盟处理
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share SDK needs the result of the client app it opened, or shareListener is never
        // called.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 友盟分享结果回调
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {

            Utils.showToast(null, share_media + " 分享成功啦");

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Utils.showToast(null, share_media + " 分享失败了");

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Utils.showToast(null, share_media + " 分享取消了");
        }
    };

    /**
     * 对文章的作者进行打赏
     */
    public void rewardAuthor(final String pid) {
        // Logged-out users are sent to login, and reloadAfterLogin reloads the article when they
        // come back.
        if (!Utils.isLogin()) {
            reloadAfterLogin = true;
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            return;
        }
        // The stored user info is a JSON string in preferences, and its extcredits4 field is
        // parsed as the balance.
        String user_info = (String) SPUtils.get("juxiu_user", "userinfo", "");
        UserMsg msg = new Gson().fromJson(user_info, UserMsg.class);
        // nextInt(10) gives 0 to 9, so the amount is 1 to 10.
        int amount = new Random().nextInt(10);
        amount += 1;
        if (Double.parseDouble(msg.getExtcredits4()) < 1) {
            Utils.showToast(null, "江南币不足，请充值！");
            return;
        }
        // Draws again until the amount fits the balance. With a balance of 3.5 only draws of 1 to
        // 3 pass. The earlier check that the balance is at least 1 means a draw of 1 can always
        // end the loop.
        while (amount > Double.parseDouble(msg.getExtcredits4())) {
            amount = new Random().nextInt(10);
            amount += 1;
        }
        dialogBuilder.setMessage("您将支付" + amount + "江南币，请确认！");
        // Final copy so the dialog's click listener can capture it.
        final int finalAmount = amount;
        dialogBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!Utils.isLinkNet()) {
                    LoadingDialog.getInstance(DetailActivity.this).showNoNetwork();
                    return;
                }
                // Code 128 leads to onSuccess case 128, which sends the reward with code 129; the
                // success toast comes from case 129.
                imageDownloader.prepareReward(finalAmount, pid, null, 128);
            }
        });
        dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {//监听
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // dialogBuilder is shared, so each call replaces its message and both button listeners
        // before showing a new dialog.
        dialogBuilder.create().show();
    }

    public void goToLogin() {
        // The flag makes onResume reload the article with the new uid after login.
        reloadAfterLogin = true;
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * 判断页面是否为本地页面或与文章同一主机的页面
     */
    private boolean isArticlePage(String url) {
        // Bridge calls are accepted only from bundled asset pages or pages on the article's host,
        // compared ignoring case. A null current URL, a URL without a host or a null articleUrl
        // gives false.
        if (url == null) {
            return false;
        }
        if (url.startsWith("file:///android_asset/")) {
            return true;
        }
        String host = Uri.parse(url).getHost();
        String articleHost = articleUrl == null ? null : Uri.parse(articleUrl).getHost();
        return host != null && host.equalsIgnoreCase(articleHost);
    }

    /**
     * js外部接口，用来接收js传递过来的数据
     */
    class JsBridge {
        /**
         * @param str js传递过来的json数据
         */
        @JavascriptInterface
        public void postMessage(String str) {
            // Runs on a WebView background thread: UI work is handed to handler or runOnUiThread,
            // while startActivity calls are made directly.
            if (!isArticlePage(currentPageUrl)) {
                return;
            }
            Gson gson = new Gson();//用于解析json
            // The JSON is mapped onto JS2Android, and its agreement string picks the branch;
            // unknown agreements do nothing.
            JS2Android js2Android = gson.fromJson(str, new JS2Android().getClass());
            String agreement = js2Android.getAgreement();
            switch (agreement) {//根据js的协议，分别处理分享，查看详情，打赏等事件
                case "other":
                    String tid = js2Android.getTid();
                    String replies = js2Android.getReplies();
                    String coll = js2Android.getFavoriteFlag();
                    String subject = js2Android.getSubject();
                    Artical artical = new Artical();
                    if (Utils.isLogin()) {
                        // Opens a new detail screen for the linked tid, adding the uid query when
                        // logged in so the server sees the reader.
                        artical.setPostHttpUrl("https://app.yunfan.example/post/postDetail/" + tid + "?uid=" + Utils.getUid());
                    } else {
                        artical.setPostHttpUrl("https://app.yunfan.example/post/postDetail/" + tid);
                    }
                    artical.setReplies(replies);
                    artical.setFavoriteFlag(coll);
                    artical.setSubject(subject);
                    Intent intent = new Intent(DetailActivity.this, DetailActivity.class);
                    intent.putExtra("artical", artical);
                    startActivity(intent);
                    break;
                case "share"://点击分享按钮分享链接到微信朋友圈、微信好友、QQ好友等
                    String shareLink = js2Android.getShareUrl();
                    String target = js2Android.getShareTo();
                    switch (target) {
                        case "toWeixin":
                            shareToWeixin();
                            break;
                        case "toFriend":
                            shareToFriend();
                            break;
                        case "toQQ":
                            // QQ and Weibo sharing go through handler to run on the main thread;
                            // the WeChat shares are called on this thread.
                            handler.sendEmptyMessage(MSG_SHARE_QQ);
                            break;
                        case "toWeibo":
                            handler.sendEmptyMessage(MSG_SHARE_WEIBO);
                            break;
                    }
                    break;
                case "attachFile":
                    // Drops repeat taps while a download runs; every return path below clears the
                    // flag, and the 135 callbacks clear it after the download.
                    if (loadingAttachment) {
                        return;
                    }
                    loadingAttachment = true;
                    String fileUrl = js2Android.getUrl();
                    // With no name from the page, a millisecond timestamp plus ".pdf" is used.
                    attachFileName = js2Android.getName() == null ? System.currentTimeMillis() + ".pdf" : js2Android.getName();
                    if (!Utils.isLogin()) {
                        reloadAfterLogin = true;
                        Intent intentLogin = new Intent(getApplicationContext(), LoginActivity.class);
                        loadingAttachment = false;
                        startActivity(intentLogin);
                        return;
                    }
                    if (!Utils.isLinkNet()) {
                        // Offline, any wait popup still showing is closed and nothing is
                        // downloaded, with no message.
                        if (waitPopup.isShowing()) {
                            waitPopup.dismiss();
                        }
                        loadingAttachment = false;
                        return;
                    }
                    handler.sendEmptyMessage(MSG_SHOW_WAIT);
                    // The URL already has a query, so "&type=2" is appended; code 135 returns the
                    // file location to onSuccess or the error to onFailure.
                    imageDownloader.downloadAttachment(fileUrl + "&type=2", 135);
                    break;
                case "comment":
                    String uid = js2Android.getUid();
                    String pid = js2Android.getTid();
                    String content = js2Android.getOpinion();
                    // The comment fields are read, but this branch only sends the user to login
                    // and sets reloadAfterLogin.
                    goToLogin();
                    break;
                case "reward":
                    final String pid2 = js2Android.getPid();
                    // The reward dialog must be built and shown on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rewardAuthor(pid2);
                        }
                    });
                    break;
                case "more":
                    //点击更多评论，跳转到评论列表
                    Intent intent2 = new Intent(DetailActivity.this, CommentListActivity.class);
                    // Uses the same tid rule as the native comment button.
                    String tid2 = extractTid(articleUrl);
                    intent2.putExtra("tid", tid2);
                    startActivity(intent2);
                    break;
                case "play":
                    if (Utils.isLinkNet()) {
                        Bundle bundle = new Bundle();
                        // The image URLs and the tapped index are passed to the image viewer.
                        bundle.putStringArray("imgSrc", js2Android.getImgSrc());
                        Intent showImgIntent = new Intent();
                        showImgIntent.putExtra("index", js2Android.getIndex());
                        showImgIntent.putExtras(bundle);
                        showImgIntent.setClass(DetailActivity.this, ShowImageActivity.class);
                        startActivity(showImgIntent);
                    }else {
                        LoadingDialog.getInstance(DetailActivity.this).showNoNetwork();
                    }
                    break;
                case "shareholder":
                    if (!Utils.isLinkNet()) {
                        LoadingDialog.getInstance(DetailActivity.this).showNoNetwork();
                        return;
                    }
                    if (!Utils.isLogin()) {
                        Intent loginIntent = new Intent(DetailActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                        return;
                    }
                    // Type "1" and "2" open different screens; any other type does nothing. Login
                    // is checked without reloadAfterLogin, so the page is not reloaded after this
                    // login.
                    String type = js2Android.getType();
                    if (type.equals("1")) {
                        Intent shareholderIntent = new Intent(DetailActivity.this, ConfirmHolderActivity.class);
                        startActivity(shareholderIntent);
                    } else if (type.equals("2")) {
                        Intent holderIntent = new Intent(DetailActivity.this, JoinClubActivity.class);
                        startActivity(holderIntent);
                    }
                    break;
            }
        }
    }

    /***
     * 在主线程处理分享和显示等待框
     */
    private Handler handler = new Handler() {
        // Created as a field while the activity is built on the main thread, so it handles
        // messages on the main looper.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHARE_QQ:
                    shareToQQ();
                    break;
                case MSG_SHARE_WEIBO:
                    shareToWeibo();
                    break;
                case MSG_SHOW_WAIT:
                    // Shown over the content root until the attachment callbacks or onStop dismiss
                    // it.
                    waitPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    break;
            }
        }
    };

    @Override
    public void onSuccess(Object t, int how) {

        // how is the request code passed when the call was made: 128 and 129 for the reward chain,
        // 135 for attachments, 256 for comments, 257 for favorite and 258 for cancel.
        switch (how) {
            case 128:
                imageDownloader.reward(129);
                break;
            case 129:
                Utils.showToast(null, "打赏成功！");
                break;
            case 135:
                if (waitPopup != null && waitPopup.isShowing()) {
                    waitPopup.dismiss();
                }
                loadingAttachment = false;
                Intent intent = new Intent(this, AttackFileActivity.class);
                // t is turned into a string and used as the file location for the viewer, together
                // with the name saved in postMessage.
                intent.putExtra("fileurl", String.valueOf(t));
                intent.putExtra("fileName", attachFileName);
                startActivity(intent);
                break;
            case 256://评论成功
                commenting = false;//评论完成
                final Intent intent1 = new Intent(this, CommentListActivity.class);
                String tid = "";
                // Same tid rule as extractTid.
                if (!articleUrl.contains("uid")) {
                    tid = articleUrl.substring(articleUrl.lastIndexOf("/") + 1);
                } else {
                    tid = articleUrl.substring(articleUrl.lastIndexOf("/") + 1, articleUrl.indexOf("?"));
                }
                intent1.putExtra("tid", tid);
                Utils.showToast(null, "评论成功！");
                // The comment box is cleared and the comment list opened after 500 ms, so the
                // toast shows first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentEdit.setText("");
                        startActivity(intent1);
                    }
                }, 500);
                break;
            case 257:
                // collecting is cleared only after setChecked(true), so the listener call that
                // this fires does nothing.
                collectCheckBox.setEnabled(true);
                collectCheckBox.setClickable(true);
                collectCheckBox.setChecked(true);
                collecting = false;
                Utils.showToast(null, "收藏成功！");
                break;
            case 258:
                // The box is already unchecked, so setChecked(false) fires no listener call.
                collecting = false;
                collectCheckBox.setEnabled(true);
                collectCheckBox.setClickable(true);
                collectCheckBox.setChecked(false);
                Utils.showToast(null, "取消收藏成功！");
                break;
        }
    }

    @Override
    public void onFailure(Object t, int how) {

        switch (how) {
            // Every failure unlocks the matching busy flag so the user can try again; t is shown
            // as the message.
            case 135:
                if (waitPopup != null && waitPopup.isShowing()) {
                    waitPopup.dismiss();
                }
                loadingAttachment = false;
                Utils.showToast(null, t + "");
                break;
            case 256:
                commenting = false;//评论失败
                Utils.showToast(null, t + "");
                break;
            case 257:
                collecting = false;
                if (collectCheckBox != null) {
                    collectCheckBox.setEnabled(true);
                    collectCheckBox.setClickable(true);
                    collectCheckBox.setChecked(false);
                    Utils.showToast(null, t + "");
                }
                break;
            case 258:
                collecting = false;
                if (collectCheckBox != null) {
                    collectCheckBox.setEnabled(true);
                    collectCheckBox.setClickable(true);
                    collectCheckBox.setChecked(false);
                    Utils.showToast(null, t + "");
                    Utils.showToast(null, "取消收藏失败！");
                }
                break;
            default:
                // Failures for other codes, such as the reward chain, show t directly.
                Utils.showToast(null, t.toString());
        }
    }


    /**
     * 返回时如需重建返回栈，则打开上级界面
     */
    @Override
    public void onBackPressed() {
        // The base call finishes this activity first; the parent stack is then started on top, as
        // the back button does.
        super.onBackPressed();
        if (needRecreate) {
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            TaskStackBuilder.create((Context) this).addNextIntentWithParentStack(upIntent).startActivities();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only when a login flow started here has succeeded. restoreScroll returns the
        // reloaded page to the offset saved in onStop while login covered this screen.
        if (Utils.isLogin() && reloadAfterLogin) {
            reloadAfterLogin = false;
            restoreScroll = true;
            // Any old uid query is cut before the current one is added. For example
            // ".../123?uid=5" becomes ".../123?uid=9".
            if (articleUrl.contains("?uid")) {
                articleUrl = articleUrl.substring(0, articleUrl.indexOf("?uid"));//登录后需要在url中重新添加uid的键值对
            }
            articleUrl = articleUrl + "?uid=" + Utils.getUid();
            webView.loadUrl(articleUrl);
            // History is cleared 2 seconds after the reload starts, so the back key cannot return
            // to the logged-out copy of the page.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.clearHistory();
                }
            }, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is paused, its cache cleared, its child views removed and then destroyed,
        // and the receiver registered in loadArticle is released.
        webView.onPause();
        webView.clearCache(true);
        webView.removeAllViews();
        webView.destroy();
        unregisterReceiver(loginReceiver);
    }

    @Override
    protected void onStop() {
        // Closes the wait popup so it does not stay attached while the screen is hidden; the 135
        // callbacks check isShowing before dismissing it again.
        if (waitPopup.isShowing()) {
            waitPopup.dismiss();
        }
        super.onStop();
        // Saved after every stop so a later open of the same article, or the post-login reload,
        // can scroll back.
        lastScrollY = webView.getScrollY();
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Listens for the two numeric action strings registered in registerShareReceiver and
            // reloads the article for either.
            if (action.equals(String.valueOf(320)) || action.equals(String.valueOf(321))) {
                loadArticle();
            }
        }
    };

    private void registerShareReceiver() {
        // The actions are the decimal strings of the two codes, matching the comparison in
        // loginReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(String.valueOf(320));
        filter.addAction(String.valueOf(321));
        registerReceiver(loginReceiver, filter);
    }
}
