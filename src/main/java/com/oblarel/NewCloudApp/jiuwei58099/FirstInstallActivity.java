/*
 * Shows four guide images in a banner that turns every 3000 ms without looping, then opens
 * MainActivity and finishes once the last page is reached. Tapping the last page opens
 * MainActivity at once, while selecting it schedules the same launch 3000 ms later on
 * launchHandler. Both paths clear pending launches first, and onDestroy clears them again and
 * evicts the guide images from Fresco's cache.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.administrator.bannertest.ConvenientBanner;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.oblarel.NewCloudApp.widget.FrescoImageHolder;

import java.util.ArrayList;
import java.util.List;

public class FirstInstallActivity extends AppCompatActivity {
    ConvenientBanner banner;
    List<String> imagePaths;
    private final Handler launchHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_install);
        // setStatusBarColor exists only from API 21, so on older devices neither call runs and the
        // normal status bar stays.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        banner=(ConvenientBanner)findViewById(R.id.firstinstall_cb_banner);
        imagePaths=new ArrayList<>();
        imagePaths.add("res://"+getPackageName()+"/"+R.drawable.guide_1);
        imagePaths.add("res://"+getPackageName()+"/"+R.drawable.guide_2);
        imagePaths.add("res://"+getPackageName()+"/"+R.drawable.guide_3);
        imagePaths.add("res://"+getPackageName()+"/"+R.drawable.guide_4);
        banner.setCanLoop(false);
        banner.startTurning(3000);
        banner.setPages(new com.example.administrator.bannertest.holder.CBViewHolderCreator<FrescoImageHolder>() {
            @Override
            public FrescoImageHolder createHolder() {
                return new FrescoImageHolder();
            }
        }, imagePaths).setOnItemClickListener(new com.example.administrator.bannertest.listener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Index 3 is the last of the four images added above, so adding or removing a
                // guide image means changing this check and the one in onPageSelected.
                if (position==3) {
                    // Clearing the launch posted by onPageSelected keeps MainActivity from being
                    // started a second time 3000 ms later.
                    launchHandler.removeCallbacksAndMessages(null);
                    startActivity(new Intent(FirstInstallActivity.this, MainActivity.class));
                    finish();
                }
            }
        });


        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Reaching page 3, by swipe or by the 3000 ms auto-turn, starts a 3000 ms
                // countdown. Clearing first means that selecting the page again restarts the
                // countdown instead of queuing two launches.
                if (position==3){
                    launchHandler.removeCallbacksAndMessages(null);
                    launchHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(FirstInstallActivity.this, MainActivity.class));
                            finish();
                        }
                    }, 3000);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending launch from starting MainActivity after this activity is gone, for
        // example when the user leaves during the 3000 ms wait.
        launchHandler.removeCallbacksAndMessages(null);
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        if (imagePaths!=null){
            for (int i=0;i<imagePaths.size();i++){
                imagePipeline.evictFromCache(Uri.parse(imagePaths.get(i)));
            }
        }
        System.gc();
    }
}
