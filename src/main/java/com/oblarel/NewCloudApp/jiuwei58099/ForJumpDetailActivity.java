/*
 * Opens a post from an external link: the text after the last "/" of the incoming URI is used as
 * the post id, an Artical holding only that id and its detail URL is built, and it is passed to
 * DetailActivity with a recreate flag before this activity finishes. When the user is logged in,
 * their uid is added to the URL as a query parameter. An intent without a data URI leaves this
 * activity open on its own layout.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.utils.Utils;

/**
 * 处理第三方网页跳转至文章详情Activity的中间类
 */

public class ForJumpDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_jump_detail);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri == null) {return;}
        String link = uri.toString();
        // For a link ending in "/post/123" this gives "123"; a link ending with "/" gives an empty
        // id.
        String postId = link.substring(link.toString().lastIndexOf("/") + 1);
        Artical usingArtical = new Artical(); //创建一个只带了postId信息的Artical对象，用以向DetialActivity传递。
        usingArtical.setTid(postId);
        usingArtical.setPostHttpUrl("https://app.club.example/post/postDetail/" + postId);
        String url = usingArtical.getPostHttpUrl();
        if(Utils.isLogin()){  //如果用户已经登录则添加uid参数
            url = url + "?uid=" + Utils.getUid();
            usingArtical.setPostHttpUrl(url);
        }
        Intent it = new Intent(ForJumpDetailActivity.this,DetailActivity.class);
        it.putExtra("artical",usingArtical);
        it.putExtra("recreate",true);
        startActivity(it);
        finish();
        logRunningTasks();
    }

    public void logRunningTasks() { //获取当前运行的Task列表
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        am.getRunningTasks(100);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics expects onResume and onPause to be reported in pairs for session
        // tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
