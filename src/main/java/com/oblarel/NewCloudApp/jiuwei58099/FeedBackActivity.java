/*
 * Collects free-text feedback and sends it through FeedBackPresenter under tag 272. A full-window
 * wait popup is shown while the request runs. onSuccess and onFailure dismiss it, then either
 * close the screen with a toast or show the returned message. Network is checked on resume and
 * again on submit, and the loading dialog appears when offline.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.oblarel.NewCloudApp.presenter.FeedBackPresenterImpl;
import com.oblarel.NewCloudApp.presenter.contract.FeedBackPresenter;
import com.oblarel.NewCloudApp.callback.ResponseCallback;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.LoadingDialog;

/**
 * 意见反馈
 */

public class FeedBackActivity extends BaseActivity implements ResponseCallback {

    ImageButton backButton;
    View waitView, rootView;
    EditText contentView;
    Button submitButton;
    /**
     * Inflated from the wait layout in initViews; it is shown just before the request and
     * dismissed in both callbacks.
     */
    PopupWindow waitPopup;
    /**
     * Holds the trimmed text from the latest submit tap; isContentValid reads it and onDestroy
     * clears it.
     */
    private String content;
    private FeedBackPresenter feedBackPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);

        rootView = View.inflate(this, R.layout.activity_feed_back, null);

        initViews();
        initPresenter();
        initListeners();
    }

    private void initPresenter() {
        feedBackPresenter = new FeedBackPresenterImpl(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if ( ! Utils.isLinkNet() ) {
            LoadingDialog.getInstance(this).showDialog();
        }
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes input that is only whitespace count as empty.
                content = contentView.getText().toString().trim();

                if ( ! isContentValid() )
                {
                    Toast.makeText(FeedBackActivity.this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
                }else {
                    if ( ! Utils.isLinkNet() ) {
                        LoadingDialog.getInstance(FeedBackActivity.this).showDialog();
                    }else {
                        // Shown before the request so it covers the window until a callback
                        // arrives.
                        waitPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        // Tag 272 is passed to the callbacks as flag, but neither callback checks
                        // it.
                        feedBackPresenter.submitFeedback(content, 272);
                    }
                }
            }
        });
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.feedback_ib_back);

        contentView = (EditText) findViewById(R.id.feedback_tv_content);
        submitButton = (Button) findViewById(R.id.feedback_bt_submit);

        waitView = LayoutInflater.from(getBaseContext()).inflate(R.layout.pop_login_wait, null);
        // Fills the window in both directions and is focusable and touchable. Its background is a
        // BitmapDrawable built from a null bitmap.
        waitPopup = new PopupWindow(waitView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        waitPopup.setFocusable(true);
        waitPopup.setTouchable(true);
        waitPopup.setOutsideTouchable(true);
        waitPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
    }

    /**
     * 检查反馈内容是否有效
     * @return boolean
     */
    private boolean isContentValid() {
        // Returns true only for non-empty trimmed text; the submit listener sets content just
        // before calling this.
        return ! content.equals("") && content != null;
    }

    @Override
    public void onSuccess(Object object, int flag) {
        // Dismisses the popup only when it is still showing, so a callback after it has closed
        // does nothing here.
        if ( waitPopup.isShowing() ) {
            waitPopup.dismiss();
        }

        Toast.makeText(this, "反馈成功", Toast.LENGTH_SHORT).show();
        // Success closes the screen right after the toast.
        finish();
    }

    @Override
    public void onFailure(Object object, int flag) {

        if ( waitPopup.isShowing() ) {
            waitPopup.dismiss();
        }

        // Shows the presenter's failure object as text and keeps the screen open so the user can
        // retry.
        Utils.showToast(this, object.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the last submitted text when the activity is destroyed.
        content = null;
    }
}
