/*
 * Share screen for one title and URL passed in by launch: four buttons send them to a WeChat chat,
 * the WeChat Timeline, QQ or Sina Weibo. readIntent closes the screen when either extra is null.
 * The WeChat paths build a WXMediaMessage with the app logo as thumbnail and send it through
 * MyApplication.wxApi. QQ and Sina go through Umeng's ShareAction, whose outcome reaches
 * shareListener. onActivityResult forwards results to UMShareAPI for the Umeng share flow.
 */
package com.oblarel.NewCloudApp.jiuwei58099.community.show;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.oblarel.NewCloudApp.application.MyApplication;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.io.ByteArrayOutputStream;

/**
 * 自定义分享页面
 */
public class JXShareActivity extends BaseActivity {

    // widgets
    private ImageButton backButton;
    private ImageView qqButton;
    private ImageView sinaButton;
    private ImageView wechatButton;
    private ImageView friendButton;
    // data
    private String shareUrl;
    /**
     * Both extras must be non-null, or readIntent shows a toast and closes the screen.
     */
    public static void launch(Context context, String title, String url) {
        // 启动页面
        Intent toJxshare = new Intent(context, JXShareActivity.class);
        toJxshare.putExtra("url", url);
        toJxshare.putExtra("title", title);
        context.startActivity(toJxshare);
    }

    // 默认的分享描述
    private String shareDescription = "-汇学 中产阶级金融理财学习社区";
    private String shareTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jxshare);

        findViews();
        readIntent();
        // finish() in readIntent does not end onCreate, so setListeners still runs on a screen
        // that is closing.
        setListeners();
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each button gets its own ShareClickListener, which picks the share method from the
        // clicked view's id.
        qqButton.setOnClickListener(new ShareClickListener());
        wechatButton.setOnClickListener(new ShareClickListener());
        friendButton.setOnClickListener(new ShareClickListener());
        sinaButton.setOnClickListener(new ShareClickListener());

    }

    private void readIntent() {
        Intent data = getIntent();
        if (data == null || data.getStringExtra("url") == null || data.getStringExtra("title") == null) {
            // 如果数据为空，则提示数据不全
            Utils.showToast(null, "分享的链接或者标题为空！请刷新重试");
            finish();
        } else {
            shareTitle = data.getStringExtra("title");
            shareUrl = data.getStringExtra("url");
        }
    }

    private void findViews() {
        qqButton = (ImageView) findViewById(R.id.jxshare_btn_qq);
        wechatButton = (ImageView) findViewById(R.id.jxshare_btn_wechat);
        friendButton = (ImageView) findViewById(R.id.jxshare_btn_friend);
        sinaButton = (ImageView) findViewById(R.id.jxshare_btn_sina);
        backButton = (ImageButton) findViewById(R.id.jxshare_ib_back);
    }

    /**
     * 分享给微信好友
     */
    public void shareToWechat() {
        // Each share method checks connectivity first and only shows the no-network dialog when
        // offline.
        if (!Utils.isLinkNet()) {
            NoNetworkDialog.showNoNetworkDialog(this).show();
        } else {
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            wxWebpageObject.webpageUrl = shareUrl;
            WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
            wxMediaMessage.title = shareTitle;//文章标题
            // shareDescription is also the text of the QQ and Sina shares; the Timeline message
            // sets no description.
            wxMediaMessage.description = shareDescription;//文章描述

            // The logo is encoded as PNG, a lossless format for which the quality argument 50 is
            // ignored; the bytes become the message thumbnail.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
            ByteArrayOutputStream wechatThumbByteArrayOutputStream = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.PNG, 50, wechatThumbByteArrayOutputStream);

            wxMediaMessage.thumbData = wechatThumbByteArrayOutputStream.toByteArray();
            SendMessageToWX.Req wechatReq = new SendMessageToWX.Req();
            // WeChat echoes the transaction string in its response, which tells the two WeChat
            // share types apart.
            wechatReq.transaction = "ToWechat";
            wechatReq.message = wxMediaMessage;
            // WXSceneSession sends to a single chat; shareToFriend uses WXSceneTimeline instead.
            wechatReq.scene = SendMessageToWX.Req.WXSceneSession;  //好友会话

            // The request is handed to the shared WeChat API object on MyApplication; this method
            // does not wait for a result.
            MyApplication.wxApi.sendReq(wechatReq);
        }
    }


    /**
     * 分享到朋友圈
     */
    public void shareToFriend() {
        if (!Utils.isLinkNet()) {
            // 未连接网络
            NoNetworkDialog.showNoNetworkDialog(this).show();
        } else {
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            wxWebpageObject.webpageUrl = shareUrl;
            WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
            // The Timeline message gets a suffixed title and no description.
            wxMediaMessage.title = shareTitle + "--汇学";//文章标题

            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
            ByteArrayOutputStream wechatThumbByteArrayOutputStream = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.PNG, 50, wechatThumbByteArrayOutputStream);

            wxMediaMessage.thumbData = wechatThumbByteArrayOutputStream.toByteArray();
            SendMessageToWX.Req wechatReq = new SendMessageToWX.Req();
            wechatReq.transaction = "ToFriend";
            wechatReq.message = wxMediaMessage;
            wechatReq.scene = SendMessageToWX.Req.WXSceneTimeline;//朋友圈

            MyApplication.wxApi.sendReq(wechatReq);
        }
    }


    public void shareToQq() {
        if (!Utils.isLinkNet()) {
            // 未连接网络
            NoNetworkDialog.showNoNetworkDialog(this).show();
        } else {
            // Same logo as the WeChat thumbnail, wrapped for Umeng.
            UMImage thumb = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.logo));
            // QQ and Sina differ only in the platform; both report back through shareListener.
            new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                    .setCallback(shareListener)
                    .withText(shareDescription)
                    .withTitle(shareTitle)
                    .withTargetUrl(shareUrl)
                    .withMedia(thumb)
                    .share();

        }
    }

    public void shareToSina() {
        if (!Utils.isLinkNet()) {
            // 未连接网络
            NoNetworkDialog.showNoNetworkDialog(this).show();
        } else {
            UMImage thumb = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.logo));
            new ShareAction(this).setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(shareListener)
                    .withText(shareDescription)
                    .withTitle(shareTitle)
                    .withTargetUrl(shareUrl)
                    .withMedia(thumb)
                    .share();
        }
    }

    // 分享回调
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA shareMedia) {

            // Each callback toasts the platform name followed by the outcome; none of them closes
            // the screen.
            Utils.showToast(null, shareMedia + " 分享成功啦！");
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            Utils.showToast(null, shareMedia + " 分享失败！");
        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {
            Utils.showToast(null, shareMedia + " 分享取消！");
        }
    };



    class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clicks on any other view fall through without sharing.
            switch (v.getId()) {
                case R.id.jxshare_btn_qq:
                    shareToQq();
                    break;
                case R.id.jxshare_btn_wechat:
                    shareToWechat();
                    break;
                case R.id.jxshare_btn_friend:
                    shareToFriend();
                    break;
                case R.id.jxshare_btn_sina:
                    shareToSina();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result to UMShareAPI lets Umeng finish a share started from this activity.
        UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
    }
}
