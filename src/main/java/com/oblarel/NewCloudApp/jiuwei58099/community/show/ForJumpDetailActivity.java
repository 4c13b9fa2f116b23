/*
 * Receives a link URI, takes its last path segment as a post id and forwards to DetailActivity,
 * then closes itself. The Artical it passes holds that id and a post address built from a fixed
 * prefix plus the id. Without a URI nothing is forwarded and this screen stays open. onResume and
 * onPause report the session to MobclickAgent.
 */
package com.oblarel.NewCloudApp.jiuwei58099.community.show;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.jiuwei58099.R;

public class ForJumpDetailActivity  extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_jump_detail);



        Uri url = null;
        Intent data=this.getIntent();
        if(data!=null){
            url = data.getData();

        }


        if(url!=null){


            // Query and fragment are dropped before splitting, so a URI ending in
            // /post/123?from=a#top yields "123"; a trailing slash yields an empty id.
            String uriString =  String.valueOf(url.buildUpon().clearQuery().fragment(null).build());
            //最后的参数
            int last = uriString.lastIndexOf("/");
            //获取的id

            String id =uriString.substring(last+1);

            Artical  artical   =new  Artical();
            artical.setTid(id);
            String url1 ="https://app.forum.example/post/postDetail/"+id;
            artical.setPostHttpUrl(url1);
            artical.getPostHttpUrl();


            Intent intent  =new Intent( ForJumpDetailActivity.this,DetailActivity.class);
            intent.putExtra("artical",artical);
            intent.putExtra("recreate",true);
            startActivity(intent);
            // Finishing keeps this forwarding screen off the back stack.
            finish();

        }
        checkRunningTasks();


    }

    /**
     * 查看当前有哪些task运行
     */
    public void checkRunningTasks() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getRunningTasks(100);

    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
