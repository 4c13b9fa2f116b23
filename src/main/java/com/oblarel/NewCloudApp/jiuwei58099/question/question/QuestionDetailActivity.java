/*
 * Shows one question's detail page in a WebView and handles what the user does from it:
 * favoriting, voice and text answers, paying to view an answer, accepting an answer and rewarding.
 * The page talks back through a JavaScript bridge, whose messages are obeyed only while the loaded
 * page is a local asset or comes from the detail URL's host. Each network request is sent with an
 * integer code, and the result comes back to onSuccess or onFaile, which switch on that same code.
 * Voice answers take three steps: record, fetch an OSS token (code 404), then upload on a worker
 * thread and submit (code 341).
 */
package com.oblarel.NewCloudApp.jiuwei58099.question.question;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensarel.billlibary.recorderbutton.view.AudioRecorderButton3;
import com.rensarel.billlibary.recorderbutton.listener.RecorderProgressListener;
import com.rensarel.billlibary.recorderbutton.listener.RecorderStatusListener;
import com.rensarel.billlibary.touch.SwipeTouchListener;
import com.google.gson.Gson;
import com.oblarel.NewCloudApp.dispatch.api.PayActions;
import com.oblarel.NewCloudApp.dispatch.api.CacheActions;
import com.oblarel.NewCloudApp.dispatch.api.MessageActions;
import com.oblarel.NewCloudApp.dispatch.AddressPresenter;
import com.oblarel.NewCloudApp.dispatch.ActionDispatcher;
import com.oblarel.NewCloudApp.dispatch.ArticleDispatcher;
import com.oblarel.NewCloudApp.javabean.OSSParam;
import com.oblarel.NewCloudApp.javabean.OrderClient;
import com.oblarel.NewCloudApp.javabean.juxiu.OrderService;
import com.oblarel.NewCloudApp.javabean.QAnswer;
import com.oblarel.NewCloudApp.javabean.QAnswer4JS;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.jiuwei58099.pay.ConfirmCreatePayActivity;
import com.oblarel.NewCloudApp.utils.DateUtils;
import com.oblarel.NewCloudApp.utils.GetPermissionUtils;
import com.oblarel.NewCloudApp.utils.OrderUtils;
import com.oblarel.NewCloudApp.utils.OssUploadUtils2;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;
import com.oblarel.NewCloudApp.widget.RewardPopup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for three views: the reward bar and the popup's confirm and cancel
 * buttons. The other views use their own anonymous listeners.
 */
public class QuestionDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String LOG_TAG = "QuestionDetailActi---";
    private static final String ACCEPT_STATUS = "ACCEPT";
    /**
     * The reward kind chosen before the popup's confirm button is pressed. rewardType holds one of
     * these, or -1 before any reward is started.
     */
    private static final int REWARD_QUESTION_TYPE = 3, REWARD_ANSWER_TYPE = 4;
    private static final int MSG_SHOW_POPUP = 0x01;

    private LinearLayout likeLayout, rewardLayout, textAnswerLayout, voiceAnswerLayout, voiceAnswerPanel;
    private ImageView backButton;
    private TextView titleText;
    private CheckBox favoriteCheckBox;
    private SwipeRefreshLayout refreshLayout;
    private WebView webView;
    /**
     * Read from the launching intent in setupWebView. Most handlers dereference it without a null
     * check, so they depend on the intent having carried it.
     */
    private QAnswer answer;
    private int pendingCount = 0;
    private CacheActions questionApi;
    private PayActions ossPresenter;
    private MessageActions rewardApi;
    private RewardPopup popupView;
    /**
     * Set to REWARD_QUESTION_TYPE by the reward bar and to REWARD_ANSWER_TYPE by the page's
     * "qareward" message. Both the confirm click and the code 0 result branch on it.
     */
    private int rewardType = -1;
    /**
     * Holds "questionId|answerId" for an answer reward, for example "12|34". It is used as the
     * business id when the answer-reward order is created.
     */
    private String answerRewardInfo = "";
    /**
     * Host of the detail URL, captured before any uid is appended. isDetailPage compares against
     * it; it stays null if the answer has no detail URL.
     */
    private String detailHost;
    /**
     * Written by onPageStarted on the UI thread and read by the JavaScript bridge on the WebView's
     * background thread. volatile makes the latest URL visible across those two threads.
     */
    private volatile String pageUrl;

    // Recording
    TextView timeText;
    AudioRecorderButton3 recorderButton;
    LinearLayout leftOptionLayout, rightOptionLayout;
    ImageView leftVoiceImage, rightVoiceImage;
    /**
     * Set from CheckPression's return value, then updated by onRequestPermissionsResult for
     * request codes 306 and 304. The voice panel opens only when both are true at click time.
     */
    boolean hasRecordPermission = false, hasStoragePermission = false;

    /**
     * Packs the title and the answer under the "title" and "answer" extras that setupWebView reads
     * back. The answer is retrieved with getSerializableExtra.
     */
    public static void start2(Context context, String title, QAnswer answer) {
        Intent starter = new Intent(context, QuestionDetailActivity.class);
        starter.putExtra("title", title);
        starter.putExtra("answer", answer);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_question_detail);

        // The three presenters take this activity, and results arrive in its onSuccess and onFaile
        // overrides, keyed by the request code passed with each call.
        questionApi = new ActionDispatcher(this);
        ossPresenter = new AddressPresenter(this);

        // findViews must come first: it also binds the recorder views, and setupWebView and
        // bindListeners dereference those fields.
        findViews();
        // Runs before bindListeners, so the setChecked call that restores the favorite state fires
        // no listener and sends no favorite request.
        setupWebView();
        initPopup();
        bindListeners();

        rewardApi = new ArticleDispatcher(this);
    }

    /**
     * The popup is anchored to the window's decor view. Its confirm and cancel buttons route to
     * this activity's onClick.
     */
    private void initPopup() {
        View parent = getWindow().getDecorView();
        View content = LayoutInflater.from(this).inflate(R.layout.popup_award, null, false);
        popupView = new RewardPopup(parent, content);
        content.findViewById(R.id.detail_reward_tv_confirm).setOnClickListener(this);
        content.findViewById(R.id.detail_reward_tv_cancel).setOnClickListener(this);
    }

    private void bindListeners() {
        // Single-element arrays let the anonymous listener keep the touch-down point across
        // events, because captured locals must be final.
        final float[] startX = {0}, startY = {0};
        final float[] endX = {0}, endY = {0};
        webView.setOnTouchListener(new SwipeTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swipe-back is only tracked while the WebView has history. Otherwise every touch
                // goes straight to the parent listener.
                if (v.getId() == R.id.question_detail_wb_body && webView.canGoBack()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startX[0] = event.getX();
                            startY[0] = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            endX[0] = event.getX();
                            endY[0] = event.getY();
                            // A zero horizontal distance is replaced by 1 to avoid dividing by
                            // zero; the rightward-swipe check below then rejects it because 1 is
                            // not above 200.
                            float dX = endX[0] - startX[0] == 0 ? 1 : endX[0] - startX[0];
                            float tan = (endY[0] - startY[0]) / dX;
                            Log.e(LOG_TAG, "startx:" + startX[0] + ";starty:" + startY[0] + ";endx:" + endX[0] + ";endy:" + endY[0]);

                            // A right swipe of more than 200 pixels, no steeper than a slope of 2,
                            // goes back. Example: (100,300) to (400,350) gives dX 300 and tan
                            // 0.17, so it goes back; (100,300) to (200,600) fails both tests.
                            if (endX[0] > startX[0] && tan > -2 && tan < 2 && dX > 200) {
                                webView.goBack();
                            }
                            break;
                    }
                }
                return super.onTouch(v, event);
            }
        });

        // 录音状态监听，切换声音动画
        recorderButton.setStatusChangeListener(new RecorderStatusListener() {
            @Override
            public void onStatusChanged(int status) {
                // Statuses 2 and 4 start the voice animation and 1 and 3 stop it; any other status
                // leaves it as it is.
                switch (status) {
                    case 1:
                        setRecordingAnimation(false);
                        break;
                    case 2:
                        setRecordingAnimation(true);
                        break;
                    case 3:
                        setRecordingAnimation(false);
                        break;
                    case 4:
                        setRecordingAnimation(true);
                        break;
                }
            }
        });

        voiceAnswerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the question's status is ACCEPT, both answer buttons only show a "best
                // answer chosen, answering closed" toast.
                if (ACCEPT_STATUS.equals(answer.getStatus())) {
                    Utils.showToast(null, "问题已产生最佳答案，回答关闭！");
                } else {
                    if (!Utils.isLogin()) {
                        gotoLogin();
                    } else {
                        // Both permission checks run on every tap. If either is denied, the system
                        // result later lands in onRequestPermissionsResult under code 306 or 304,
                        // and the user must tap again to open the panel.
                        hasRecordPermission =
                                new GetPermissionUtils.Builder()
                                        .setContext(QuestionDetailActivity.this)
                                        .setTitle("用户提醒")
                                        .setMessage("没有权限，将不能进行录音回答操作！")
                                        .setNegativeMessage("不能正常使用录音功能，请在权限管理中打开用户授权！")
                                        .setPermission(Manifest.permission.RECORD_AUDIO)
                                        .setCode(306)
                                        .create().CheckPression();
                        hasStoragePermission =
                                new GetPermissionUtils.Builder()
                                        .setContext(QuestionDetailActivity.this)
                                        .setTitle("用户提醒")
                                        .setMessage("没有权限，将不能正常保存录音文件！")
                                        .setNegativeMessage("不能正常使用保存功能，请在权限管理中打开用户授权！")
                                        .setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .setCode(304)
                                        .create().CheckPression();
                        if (hasRecordPermission && hasStoragePermission) {
                            toggleRecordPanel(true);
                        }
                    }
                }
            }
        });

        // SwipeRefreshLayout 下拉刷新监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The listener runs only while the spinner is showing. onPageFinished hides it
                // again after the error page or the reload finishes.
                if (refreshLayout.isRefreshing()) {
                    if (!Utils.isLinkNet()) {
                        webView.loadUrl("file:///android_asset/error1.html");
                    } else {
                        webView.reload();
                    }
                }
            }
        });
        // Tapping the refresh container hides the voice panel and resets any recording in
        // progress.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRecordPanel(false);
            }
        });

        favoriteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!Utils.isLinkNet()) {
                    NoNetworkDialog.showNoNetworkDialog(QuestionDetailActivity.this).show();
                } else {
                    if (!Utils.isLogin()) {
                        gotoLogin();
                    } else {
                        // Checking favorites the question under code 344; the flag is saved as "1"
                        // only once that request succeeds. Unchecking sends no request, and if the
                        // question is already favorited the box is checked again.
                        if (isChecked) {
                            showPopView();
                            questionApi.favoriteQuestion(answer.getQuestionId(), 344);
                        } else {
                            if (answer.getFavoriteFlag().equals("1")) {
                                favoriteCheckBox.setChecked(true);
                            }
                        }
                    }
                }
            }
        });

        textAnswerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ACCEPT_STATUS.equals(answer.getStatus())) {
                    Utils.showToast(null, "问题已产生最佳答案，回答关闭！");
                } else {
                    toggleRecordPanel(false);
                    openAnswerPage();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rewardLayout.setOnClickListener(this);
    }

    /**
     * 动态获取录音及存储权限
     **/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes 304 and 306 match the setCode values used in the voice-answer click handler. Any
        // other code goes to the base class.
        switch (requestCode) {
            case 304:
                // An empty grantResults array, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasStoragePermission = true;
                } else {
                    hasStoragePermission = false;
                    Utils.showToastLong("没有读写存储权限，请在权限管理中打开权限");
                }
                break;
            case 306:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasRecordPermission = true;
                } else {
                    hasRecordPermission = false;
                    Utils.showToastLong("没有录音权限，请在权限管理中打开权限");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Called from findViews, so these views must exist in the activity's layout. The time label
     * starts from the button's total time, formatted by formatTime.
     */
    private void bindRecorderViews() {
        timeText = (TextView) findViewById(R.id.answer_recorder_time);
        recorderButton = (AudioRecorderButton3) findViewById(R.id.answer_recorder_button);
        leftOptionLayout = (LinearLayout) findViewById(R.id.layout_option_left);
        rightOptionLayout = (LinearLayout) findViewById(R.id.layout_option_right);
        leftVoiceImage = (ImageView) findViewById(R.id.answer_recorder_voice_left);
        rightVoiceImage = (ImageView) findViewById(R.id.answer_recorder_voice_right);

        timeText.setText(formatTime(recorderButton.getTotalTime()));
        // The right option finishes the recording and starts the upload chain in submitRecording.
        // The left option stops the animation and discards the recording through reset.
        rightOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recorderButton.stop();
                setRecordingAnimation(false);
                submitRecording();
            }
        });
        leftOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRecordingAnimation(false);
                recorderButton.reset();
            }
        });
        recorderButton.setMessageChangeListener(new RecorderProgressListener() {
            @Override
            public void onProgressChanged(int progress, int max) {
                // progress is given in milliseconds, as formatTime expects; for example, 65000
                // shows as "1:05".
                timeText.setText(formatTime(progress));
            }

            @Override
            public void onStateChanged(int state) {
                switch (state) {
                    // State 272 makes the recorder show a "recording too short" toast; other
                    // states are ignored here.
                    case 272:
                        Utils.showToast(null, "录制时间太短，请重新录制！");
                        break;
                }
            }
        });
    }

    /**
     * 使用webview打开问题内容
     */
    private void setupWebView() {
        // The voice panel starts hidden; toggleRecordPanel(true) is the only call that shows it.
        voiceAnswerPanel.setVisibility(View.GONE);
        // 接口回调关联webview内容的加载状态
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recording the URL at page start, not at finish, means isDetailPage judges bridge
                // calls against the page now loading, including redirects and in-page navigation.
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }

            // The error callbacks only log, and each calls the default behavior first.
            // onReceivedSslError passes straight to the default handler, so the SSL failure is
            // handled as the platform does by default.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                Log.e(LOG_TAG, "onReceivedError-->" + "request:" + request.getUrl() + ";error:" + error.getDescription().toString());
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                Log.e(LOG_TAG, "onReceivedHttpError-->" + "request:" + request.getUrl().toString() + ";errorResponse:" + errorResponse.getReasonPhrase());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);

                Log.e(LOG_TAG, "onReceivedSslError-->" + "handler:" + handler.toString() + ";error:" + error.toString());
            }
        });
        // 配置webview属性
        WebSettings webSettings = webView.getSettings();
        // A marker is appended to the default user agent, so the server can recognise requests
        // from this app.
        String userAgent = webSettings.getUserAgentString() + ";juxiuclub/2.0";
        webSettings.setUserAgentString(userAgent);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

        // Page scripts call window.androidForJavascript.postMessage(json). WebView runs those
        // calls on a background thread, not the UI thread.
        webView.addJavascriptInterface(new JsBridge(), "androidForJavascript");

        Intent intent = getIntent();
        if (intent != null && intent.getSerializableExtra("answer") != null) {
            String title = intent.getStringExtra("title");
            titleText.setText(title);

            answer = (QAnswer) intent.getSerializableExtra("answer");
            if (answer != null) {
                // Only the exact string "1" counts as favorited. A null flag throws here.
                favoriteCheckBox.setChecked(answer.getFavoriteFlag().equals("1"));

                String url = answer.getDetailUrl();
                if (!TextUtils.isEmpty(url)) {
                    // The host is taken before the uid is added, and it becomes the allow-list
                    // that isDetailPage checks.
                    detailHost = Uri.parse(url).getHost();
                    if (Utils.isLogin() && !url.contains("&uid")) {
                        url += "&uid=" + Utils.getUid();
                    }
                    // When offline, the bundled error page is loaded in place of the detail URL.
                    // onResume repeats this check on every resume.
                    if (!Utils.isLinkNet()) {
                        webView.loadUrl("file:///android_asset/error1.html");
                    } else {
                        Log.e(LOG_TAG, "问题详情地址" + url);
                        webView.loadUrl(url);
                    }
                }
            }
        } else {
            Utils.showToast(null, "传递的值为空");
        }
    }


    /**
     * 初始化页面标签
     */
    private void findViews() {
        webView = (WebView) findViewById(R.id.question_detail_wb_body);
        titleText = (TextView) findViewById(R.id.common_top_tv_title);
        backButton = (ImageView) findViewById(R.id.common_top_ib_back);
        favoriteCheckBox = (CheckBox) findViewById(R.id.question_detail_cb_collection);
        rewardLayout = (LinearLayout) findViewById(R.id.layout_question_reward);
        likeLayout = (LinearLayout) findViewById(R.id.layout_like_question);
        textAnswerLayout = (LinearLayout) findViewById(R.id.layout_anser_text);
        voiceAnswerLayout = (LinearLayout) findViewById(R.id.layout_anser_voice);
        voiceAnswerPanel = (LinearLayout) findViewById(R.id.answer_by_voice);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.question_detail_refresh);

        bindRecorderViews();
    }

    /**
     * Also reached from the page's "answer" bridge message, so it can run on the WebView's
     * background thread. It checks the network first, then login, then opens the text-answer
     * screen with the question id.
     */
    public void openAnswerPage() {
        if (!Utils.isLinkNet()) {
            NoNetworkDialog.showNoNetworkDialog(this).show();
        } else {
            if (!Utils.isLogin()) {
                gotoLogin();
            } else {
                Intent intent = new Intent(QuestionDetailActivity.this, AnswerQuestionActivity.class);
                intent.putExtra("questionId", answer.getQuestionId());
                startActivity(intent);
            }
        }
    }

    public void watchPaidAnswer(String questionId) {
        if (!Utils.isLinkNet()) {
            NoNetworkDialog.showNoNetworkDialog(this).show();
        } else {
            if (Utils.isLogin()) {
                // The loading popup is shown through messageHandler, which posts to the main
                // thread, because this method is called from the bridge thread. The pay-look
                // request uses code 340.
                messageHandler.sendEmptyMessage(MSG_SHOW_POPUP);
                questionApi.requestPayLook(questionId, 340);
            } else {
                gotoLogin();
            }
        }
    }

    public void adoptAnswer(String qId, String aId) {
        if (!Utils.isLinkNet()) {
            NoNetworkDialog.showNoNetworkDialog(this).show();
        } else {
            if (Utils.isLogin()) {
                // As in watchPaidAnswer, the loading popup goes through the main-thread handler.
                // The accept request uses code 345.
                messageHandler.sendEmptyMessage(MSG_SHOW_POPUP);
                questionApi.acceptAnswer(qId, aId, 345);
            } else {
                gotoLogin();
            }
        }
    }

    @Override
    public void onSuccess(Object object, int code) {
        // Each result first hides the loading popup, then branches on the request code given when
        // the request was made.
        missPopView();

        switch (code) {
            case 345:
                Utils.showToast(null, "采纳答案成功！");
                // load new content >>
                webView.reload();
                return;
            case 340:
                // For code 340 the result is an OrderService holding the price and the allowed pay
                // channels. It becomes an OrderClient that is passed to the payment screen as
                // "orderClient" with type "PAY_LOOK".
                OrderService payInfo = (OrderService) object;
                OrderClient item = new OrderClient();

                item.setGoodsNo(answer.getQuestionId());  // 商品编号
                item.setTitle("问答付费查看");       // 订单名称
                String desText = answer.getContent();
                if (!TextUtils.isEmpty(desText)) {
                    // The goods name is the first five characters plus "...", so "abcdefg" and
                    // "abcde" both become "abcde...". If the content is empty, no payment screen
                    // is opened.
                    if (desText.length() >= 5) {
                        desText = desText.substring(0, 5) + "...";
                    }
                    item.setGoodsName(desText);       // 商品名称
                    item.setSupportPayChannelManner(payInfo.getSupportPayChannelManner());
                    item.setTotalAmout(payInfo.getAmount());
                    Intent intent = new Intent(this, ConfirmCreatePayActivity.class);
                    intent.putExtra("orderClient", item);
                    intent.putExtra("type", "PAY_LOOK");
                    startActivity(intent);
                }
                return;
            case 344:
                answer.setFavoriteFlag("1");
                Utils.showToast(null, "收藏问题成功！");
                return;
            case 0:
                popupView.dismiss();
                // Code 0 is the reward-amount result, a JSONObject. If supportPayChannelManner is
                // missing, the exception is only printed and an empty channel string is passed on.
                JSONObject jObj = (JSONObject) object;
                String payChannelString = "";
                try {
                    payChannelString = jObj.getString("supportPayChannelManner");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The question reward uses the question id as the business id; the answer reward
                // uses the "qId|aId" string saved by setAnswerReward. Both charge the amount
                // currently chosen in the popup.
                if (rewardType == REWARD_QUESTION_TYPE) {
                    OrderUtils.createPatOrderAndJump(this  //context
                            , "问题打赏"                 //titile
                            , "QUESTION_REWARD"        //type
                            , "打赏金额"                 //price
                            , answer.getQuestionId()  //bussiness id
                            , String.valueOf(popupView.getAmount())
                            , payChannelString);

                } else if (rewardType == REWARD_ANSWER_TYPE) {
                    OrderUtils.createPatOrderAndJump(this  //context
                            , "答案打赏"                 //titile
                            , "QUESTION_ANSWER_REWARD" //type
                            , "打赏金额"                 //price
                            , answerRewardInfo    //bussiness id
                            , String.valueOf(popupView.getAmount())
                            , payChannelString);
                }
                return;

            case 404:
                final OssUploadUtils2 ossUploadUtils;
                // Code 404 delivers the OSS parameters from loadOssToken. The upload then runs on
                // a new thread so that it does not block the UI thread.
                ossUploadUtils = OssUploadUtils2.getInstance(this, (OSSParam) object);
                final String fileName = recorderButton.getRecorderFileName();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The object key splits the file name into folders. For "abcdefgh.mp3" it
                        // is "audio/questionAnswer/abcdef/gh/abcdefgh.mp3", so the name must have
                        // at least 8 characters or substring throws.
                        boolean res = ossUploadUtils.uploadPathData("jx-answer-audio"
                                , "audio/questionAnswer/" + fileName.substring(0, 6) + "/" + fileName.substring(6, 8) + "/" + fileName
                                , recorderButton.getRecorderFilePath());
                        if (res) {
                            // The submitted path is built from DateUtils.getDateDir() and the file
                            // name, not from the upload key above. The text content is empty
                            // because this is a voice-only answer, and the request uses code 341.
                            String remotePath = DateUtils.getDateDir() + recorderButton.getRecorderFileName();
                            String audioLen = recorderButton.getRecorderLength();
                            String content = "";
                            questionApi.submitAnswer(answer.getQuestionId(), content, remotePath, audioLen, 341);
                        } else {
                            // On upload failure the recovery steps touch views, so they are posted
                            // back to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 隐藏加载框，重置录音控件
                                    missPopView();
                                    recorderButton.reset();
                                    Utils.showToast(null, "录音上传失败，请重试！");
                                }
                            });
                        }
                    }
                }).start();
                return;
            case 341:
                // Code 341 means the voice answer was saved. The panel is closed and the recorder
                // reset, and the page reloads to show the new answer.
                Utils.showToast(null, "回答问题成功！");
                // 恢复初始操作面板
                toggleRecordPanel(false);
                webView.reload();
                return;
        }
    }

    @Override
    public void onFaile(Object result, int code) {
        super.onFaile(result, code);
        // ResponseContent failures are left to the base class; any other result is shown as a
        // toast on the UI thread.
        if (!(result instanceof ResponseContent)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    missPopView();

                    Utils.showToast(null, result.toString());
                    switch (code) {
                        case 344:
                            // A failed favorite request unchecks the box unless the question was
                            // already favorited. The unchecked state then passes through the
                            // listener without sending a request.
                            if (!answer.getFavoriteFlag().equals("1")) {
                                favoriteCheckBox.setChecked(false);
                            }
                            break;
                        case 0:
                            popupView.dismiss();
                            break;
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This reload also runs right after onCreate's first load, and again when returning from
        // the login, answer or payment screens, so the page shows the latest server state.
        if (!Utils.isLinkNet()) {
            webView.loadUrl("file:///android_asset/error1.html");
        } else {
            webView.reload();
        }
    }

    /**
     * Created while the activity is being constructed on the main thread, so its messages run
     * there. Bridge-thread callers use it to show the loading popup.
     */
    Handler messageHandler = new Handler() {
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
    public void onClick(View v) {
        switch (v.getId()) {
            // The reward bar always sets up a question reward. Answer rewards come only from the
            // page's "qareward" message.
            case R.id.layout_question_reward:
                toggleRecordPanel(false);
                rewardType = REWARD_QUESTION_TYPE;
                popupView.show();
                break;
            case R.id.detail_reward_tv_cancel:
                popupView.dismiss();
                break;
            case R.id.detail_reward_tv_confirm:
                // Unlike gotoLogin, this path opens login without finishing the activity.
                if (!Utils.isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // Both reward kinds request the amount under code 0, but only the question
                    // reward shows the loading popup first.
                    if (rewardType == REWARD_QUESTION_TYPE) {
                        showPopView();
                        rewardApi.requestRewardAmount(Utils.getUid(), "QUESTION_REWARD", 0);
                    } else if (rewardType == REWARD_ANSWER_TYPE) {
                        rewardApi.requestRewardAmount(Utils.getUid(), "QUESTION_ANSWER_REWARD", 0);
                    }
                }
                break;
        }
    }


    /**
     * 设置JavaSciprtInterface桥接，与js交互
     */
    class JsBridge {
        @JavascriptInterface
        public void postMessage(String param) {
            // Messages from any page other than a local asset or the detail host are dropped
            // before the JSON is parsed.
            if (!isDetailPage()) {
                return;
            }
            // The JSON's "agreement" field selects the action; unknown values do nothing. Each
            // case runs on the bridge thread.
            QAnswer4JS qAnswer = new Gson().fromJson(param, (new QAnswer4JS()).getClass());
            switch (qAnswer.getAgreement()) {
                case "login":
                    gotoLogin();
                    break;
                case "answer":
                    openAnswerPage();
                    break;
                case "adopt":
                    String qId = qAnswer.getQuestionId();
                    String aId = qAnswer.getAnswerId();
                    Log.e("QuestionDetailActi---", "问题ID：" + qId + ";答案ID" + aId);
                    adoptAnswer(qId, aId);
                    break;
                case "watch":
                    String questionId = qAnswer.getQuestionId();
                    watchPaidAnswer(questionId);
                    break;
                case "moreuser":
                    String qid = qAnswer.getQuestionId();
                    openAnswerUsers(qid);
                    break;
                case "qareward":
                    QuestionDetailActivity.this.setAnswerReward(qAnswer.getQuestionId(), qAnswer.getAnswerId());
                    break;
            }
        }
    }

    /**
     * Returns false until a page has started loading. Returns true for bundled asset pages and for
     * URLs whose host matches detailHost, ignoring case; a null detailHost matches nothing.
     */
    private boolean isDetailPage() {
        String current = pageUrl;
        if (current == null) {
            return false;
        }
        if (current.startsWith("file:///android_asset/")) {
            return true;
        }
        String host = Uri.parse(current).getHost();
        return host != null && host.equalsIgnoreCase(detailHost);
    }

    private void setAnswerReward(final String qId, final String aId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both fields are written before the popup opens, so the confirm click and the
                // later code 0 result see the answer reward and its "qId|aId" id.
                QuestionDetailActivity.this.answerRewardInfo = qId + "|" + aId;
                QuestionDetailActivity.this.rewardType = REWARD_ANSWER_TYPE;
                popupView.show();
            }
        });
    }

    private void gotoLogin() {
        // Login replaces this screen; the detail is not kept in the back stack.
        startActivity(new Intent(QuestionDetailActivity.this, LoginActivity.class));
        finish();
    }

    private void openAnswerUsers(String qid) {
        QuestionAnswerUsersActivity.start(this, qid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy, after the base class has finished its own
        // teardown.
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history, then closes an open voice panel, and only then
        // falls through to the default behavior.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return false;
            } else if (voiceAnswerPanel.getVisibility() == View.VISIBLE) {
                // 恢复初始操作面板
                toggleRecordPanel(false);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 将整数值转换为00:00的字符类型
     */
    private String formatTime(int value) {
        // value is in milliseconds. Seconds are padded to two digits but minutes are not: 5000
        // gives "0:05", 125400 gives "2:05", and 600000 gives "10:00".
        return (value / 1000 / 60 + ":")
                + ((value / 1000 % 60 < 10)
                    ? ("0" + value / 1000 % 60)
                    : String.valueOf(value / 1000 % 60));
    }

    private void submitRecording() {
        if (!Utils.isLinkNet()) {
            NoNetworkDialog.showNoNetworkDialog(this).show();
        } else {
            String filePath = recorderButton.getRecorderFilePath();
            String fileName = recorderButton.getRecorderFileName();
            String fileLen = recorderButton.getRecorderLength();
            // A missing path, name or length means there is nothing to upload, so the recorder is
            // reset and the user must record again.
            if (filePath == null || fileName == null || fileLen == null) {
                Utils.showToast(null, "录音文件不存在，请重试！");
                recorderButton.reset();
            } else {
                // 阻止视图操作：显示对话框
                showPopView();
                // 获取上传阿里云存储权限
                ossPresenter.loadOssToken(404);
            }
        }
    }

    /**
     * 默认隐藏面板，并重置录音控件状态
     *
     * @param flag true：显示回答面板，false：隐藏回答面板
     */
    private void toggleRecordPanel(boolean flag) {
        // With true, this toggles: it shows a hidden panel, or hides a visible one and resets the
        // recorder. With false, it always resets the recorder, even when the panel was already
        // hidden.
        if (flag) {
            if (voiceAnswerPanel.getVisibility() == View.GONE) {
                voiceAnswerPanel.setVisibility(View.VISIBLE);
            } else {
                voiceAnswerPanel.setVisibility(View.GONE);
                recorderButton.reset();
            }
        } else {
            if (voiceAnswerPanel.getVisibility() == View.VISIBLE) {
                voiceAnswerPanel.setVisibility(View.GONE);
            }
            recorderButton.reset();
        }
    }

    /**
     * 设置声音播放动画
     *
     */
    public void setRecordingAnimation(boolean startFlag) {
        if (startFlag) {
            // The "recordering" drawables must be animation lists, because getDrawable is cast to
            // AnimationDrawable and started. The "recordered" drawables are plain images.
            leftVoiceImage.setImageResource(R.drawable.answer_recordering);
            ((AnimationDrawable) leftVoiceImage.getDrawable()).start();
            rightVoiceImage.setImageResource(R.drawable.answer_recordering);
            ((AnimationDrawable) rightVoiceImage.getDrawable()).start();
        } else {
            leftVoiceImage.setImageResource(R.drawable.answer_recordered);
            rightVoiceImage.setImageResource(R.drawable.answer_recordered);
        }
    }
}
