/*
 * Receives JSON messages from page script through postMessage, parses them with Gson into a
 * JS2Android and routes by its agreement field to one handler per action. The host is a marker
 * interface, so each handler checks the concrete activity type and forwards only when it matches.
 * Login goes to ContentActivity and every other action to DetailActivity; otherwise the message is
 * dropped without effect.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.oblarel.NewCloudApp.javabean.JS2Android;
import com.oblarel.NewCloudApp.jiuwei58099.community.show.DetailActivity;
import com.oblarel.NewCloudApp.jiuwei58099.invest.ContentActivity;

public class JsBridge {
    private final String className = getClass().getSimpleName();
    /**
     * Host given at construction; its runtime type decides which messages have any effect.
     */
    private Host host;

    public JsBridge(Host host) {
        this.host = host;
    }

    /**
     * Exposed to page script by the annotation; the WebView may invoke it off the main thread.
     * Example: a message whose agreement is "shop" forwards its pid, pname, pprice and plogistics
     * to DetailActivity.showDialog. "reward" and agreements not listed do nothing.
     */
    @JavascriptInterface
    public void postMessage(String paramString) {
        Log.e(className, "js2Android：" + paramString.toString());
        JS2Android js2Android = new Gson().fromJson(paramString, new JS2Android().getClass());
        switch (js2Android.getAgreement()) {
            case "shareholder":
                showShareholders(js2Android.getType());
                break;
            case "attachFile":
                attachFile(js2Android);
                break;
            case "reward":
                break;
            case "comment":
                openComment();
                break;
            case "customLogin":
                requestLogin();
                break;
            case "more":
                loadMore();
                break;
            case "shop":
                openShop(js2Android.getPid(), js2Android.getPname(), js2Android.getPprice(), js2Android.getPlogistics());
                break;
            case "play":
                playAudio(js2Android);
                break;
            case "other":
                // Unlike the other cases, the raw JSON text is forwarded together with the tid,
                // leaving parsing to the host.
                handleOtherAction(js2Android.getTid(), paramString);
                break;
        }
    }

    /**
     * 登录
     */
    public void requestLogin() {
        // Login is the only action routed to ContentActivity rather than DetailActivity.
        if (host instanceof ContentActivity)
            ((ContentActivity) host).onLoginRequired();
    }

    /**
     * 打开购买对话框
     *
     * @param pid
     * @param pname
     * @param pprice
     * @param plogistics
     */
    public void openShop(String pid, String pname, String pprice, String plogistics) {
        if (host instanceof DetailActivity)
            ((DetailActivity) host).showDialog(pid, pname, pprice, plogistics);
    }

    /**
     * 查看股东
     *
     * @param url
     */
    public void showShareholders(String url) {
        if (host instanceof DetailActivity)
            ((DetailActivity) host).openUrl(url);
    }

    /**
     * 播放音频
     *
     * @param js2Android
     */
    public void playAudio(JS2Android js2Android) {
        if (host instanceof DetailActivity)
            ((DetailActivity) host).handleJsMessage(js2Android);
    }

    /**
     * 其他js交互类型
     *
     * @param paramString
     */
    public void handleOtherAction(String tid, String paramString) {
        if (host instanceof DetailActivity)
            ((DetailActivity) host).showMessage(tid, paramString);
    }

    /**
     * 附件
     *
     * @param js2Android
     */
    public void attachFile(JS2Android js2Android) {
        if (host instanceof DetailActivity)
            ((DetailActivity) host).replyToJs(js2Android);
    }

    /**
     * 更多
     */
    public void loadMore() {
        if (host instanceof DetailActivity)
            ((DetailActivity) host).hideMessage();
    }

    /**
     * 评论
     */
    public void openComment() {
        if (host instanceof DetailActivity) {
            ((DetailActivity) host).loadData();
        }
    }

    public interface Host {
    }
}
