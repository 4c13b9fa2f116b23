/*
 * Static about screen that bolds four contact labels, shows a fixed version string, sets the title
 * text and closes when the back button is tapped.
 */
package com.oblarel.NewCloudApp.jiuwei58099.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;

public class AboutActivity extends BaseActivity  {
    TextView versionView;
    ImageButton backButton;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView tvAdd = (TextView) findViewById(R.id.about_tv_add);
        // setFakeBoldText makes the paint draw thicker strokes without needing a bold typeface.
        tvAdd.getPaint().setFakeBoldText(true);
        TextView tvTel = (TextView) findViewById(R.id.about_tv_tel);
        tvTel.getPaint().setFakeBoldText(true);
        TextView tvEmail = (TextView) findViewById(R.id.about_tv_email);
        tvEmail.getPaint().setFakeBoldText(true);
        TextView tvWeChat = (TextView) findViewById(R.id.about_tv_wechat);
        tvWeChat.getPaint().setFakeBoldText(true);
        //版本号
        versionView = (TextView) findViewById(R.id.about_tv_versionname);
        // The version shown is a literal in this code, so it has to be changed here by hand for
        // each release.
        versionView.setText("v"+"3.1.4");
        backButton = (ImageButton) findViewById(R.id.common_top_ib_back);
        titleView = (TextView) findViewById(R.id.common_top_tv_title);
        titleView.setText("关于云帆");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
