/*
 * Shows a full-screen join screen whose two header texts are drawn in fake bold. Its join area
 * opens JoinClubChoiceActivity, and the back button closes the screen.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class JoinClubActivity extends BaseActivity {

    TextView titleView;
    TextView subtitleView;
    ImageButton backButton;
    LinearLayout joinNowLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_club);
        // On Lollipop and later the layout is drawn behind a transparent status bar.
        // setStatusBarColor only exists from that API level, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        initViews();
        setListeners();
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        joinNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished here, so Back from the choice screen returns to
                // it.
                startActivity(new Intent(JoinClubActivity.this, JoinClubChoiceActivity.class));
            }
        });
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.joinclub_tv_top);
        subtitleView = (TextView) findViewById(R.id.joinclub_tv_middle);
        backButton = (ImageButton) findViewById(R.id.joinclub_ib_back);
        joinNowLayout = (LinearLayout) findViewById(R.id.joinclub_ll_now);


        // setFakeBoldText thickens the glyphs through the text paint, so the headers look bold
        // even when the font has no bold face.
        titleView.getPaint().setFakeBoldText(true);
        subtitleView.getPaint().setFakeBoldText(true);

    }
}
