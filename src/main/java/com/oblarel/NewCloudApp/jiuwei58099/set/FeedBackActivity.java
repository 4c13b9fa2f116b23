/*
 * Lets the user type feedback and submit it through feedbackApi with tag 272, showing a loading
 * popup while it is sent. Any success reply closes the screen with a toast. Failures that are not
 * a ResponseContent hide the popup and show their message.
 */
package com.oblarel.NewCloudApp.jiuwei58099.set;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.oblarel.NewCloudApp.dispatch.SearchPresenter;
import com.oblarel.NewCloudApp.dispatch.api.FollowActions;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

public class FeedBackActivity extends BaseActivity {
     ImageButton backButton;
     TextView titleText;
     EditText contentEdit;
     TextView submitButton;

     View contentView;
     private String content;
     private FollowActions feedbackApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        contentView = View.inflate(this, R.layout.activity_feed_back, null);
        findViews();
        setupTitle();
        setupListeners();
    }

    /**
     * Also creates feedbackApi. onCreate runs this before setupListeners, so the API exists before
     * submit can be tapped.
     */
    private void setupTitle() {
        titleText.setText("意见反馈");
        feedbackApi = new SearchPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Warns whenever the screen returns to the front without a network, not only when it is
        // created.
        if (!Utils.isLinkNet()) {
            NoNetworkDialog.showNoNetworkDialog(this).show();
        }
    }

    private void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input of only spaces counts as empty and is rejected.
                content = contentEdit.getText().toString().trim();
                if (!hasContent()) {
                    Toast.makeText(FeedBackActivity.this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
                } else if (!Utils.isLinkNet()) {
                    NoNetworkDialog.showNoNetworkDialog(FeedBackActivity.this).show();
                } else {
                    showPopView();
                    feedbackApi.sendFeedback(content, 272);
                }
            }
        });
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.common_top_ib_back);
        titleText = (TextView) findViewById(R.id.common_top_tv_title);
        contentEdit = (EditText) findViewById(R.id.feedback_tv_content);
        submitButton = (TextView) findViewById(R.id.feedback_bt_submit);
    }

    /**
     * Reads the content field, so the result is meaningful only after the submit handler has set
     * it.
     */
    private boolean hasContent() {
        return !content.equals("") && content != null;
    }

    @Override
    public void onSuccess(Object result, int type) {
        // Only one request is made on this screen, so type is not checked and any success means
        // the feedback was accepted.
        missPopView();
        Toast.makeText(this, "反馈成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onFaile(Object result, int requestTag) {
        // Failures that carry a ResponseContent are left to the base class. Others hide the popup
        // and show the result's text.
        super.onFaile(result, requestTag);
        if (!(result instanceof ResponseContent)) {
            missPopView();
            Utils.showToast(this, result.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        content = null;
    }
}
