/*
 * Intro screen for joining the club. It lays out under a transparent status bar, bolds the two
 * headline texts, closes on the back button and opens the choice screen from the "now" row.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal.doholder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;

public class JoinClubActivity extends BaseActivity {
    TextView mTextViewTop, mTextViewMiddle;
    ImageButton mImageButtonBack;
    LinearLayout mLinearLayoutNow;

    public static void actionStart() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_club);
        //修改状态栏颜色
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            // On API 21 and up, the layout extends under the status bar and the bar is made
            // transparent, so the header drawn by the layout shows through; below 21 the bar is
            // left as it is.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        //下面的控件全部查找
        mTextViewTop = (TextView) findViewById(R.id.joinclub_tv_top);
        mTextViewMiddle = (TextView) findViewById(R.id.joinclub_tv_middle);
        mImageButtonBack = (ImageButton) findViewById(R.id.joinclub_ib_back);
        mLinearLayoutNow = (LinearLayout) findViewById(R.id.joinclub_ll_now);



        //对所使用的TextView加粗
        mTextViewTop.getPaint().setFakeBoldText(true);
        mTextViewMiddle.getPaint().setFakeBoldText(true);

        mImageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLinearLayoutNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen stays on the back stack, so backing out of the choice screen returns
                // here.
                startActivity(new Intent(JoinClubActivity.this, JoinClubChoiceActivity.class));
            }
        });


    }
}
