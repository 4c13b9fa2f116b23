/*
 * Binds an Alipay account. The user types the account twice, and the send button turns green and
 * clickable only when both fields hold the same non-empty text. Send passes the first field's text
 * to the account presenter under type 529 and shows a loading popup. On success the screen toasts,
 * sets result code 2 and closes; on failure it dismisses the popup and toasts only a String
 * message.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oblarel.NewCloudApp.dispatch.AccountPresenter;
import com.oblarel.NewCloudApp.dispatch.api.ReplyActions;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;

public class BindAccountActivity extends BaseActivity implements View.OnClickListener {
    private TextView send;
    private EditText editText_account,editText_check;

    /**
     * The presenter reports back through onSuccess and onFaile with the type code 529 that onClick
     * passes.
     */
    private ReplyActions mAccountPrenInter;

    /**
     * Launches with plain startActivity from any Context, so this launcher does not wait for the
     * result code set on success.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, BindAccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        init();
        initListener();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        mAccountPrenInter = new AccountPresenter(this);
        initView();
    }

    private void initView(){
        editText_account = (EditText) findViewById(R.id.edit_account);
        editText_check = (EditText) findViewById(R.id.check_account);

        send = (TextView) findViewById(R.id.tv_send);
        send.setOnClickListener(this);
    }

    private void initListener(){
        // Each field clears its hint while focused and restores it when focus leaves. Both fields
        // use the same hint text.
        editText_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    editText_account.setHint("支付宝账号");
                }else{
                    editText_account.setHint("");
                }
            }
        });

        editText_check.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    editText_check.setHint("支付宝账号");
                }else{
                    editText_check.setHint("");
                }
            }
        });
        // Each field's watcher compares its own new text with the other field, so the button state
        // follows whichever field changed. For example, "abc" with "abc" enables the button, while
        // "abc" with "ab", or two empty fields, disables it.
        editText_check.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String s1 = editText_account.getText().toString();
                // s already holds the new text when onTextChanged runs, so it is compared directly
                // instead of being read back from the field.
                if (!TextUtils.isEmpty(s1) && s1.equals(s.toString())){
                    setBottonStatus(true);
                }else{
                    setBottonStatus(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editText_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String s1 = editText_check.getText().toString();
                if (!TextUtils.isEmpty(s1) && s1.equals(s.toString())){
                    setBottonStatus(true);
                }else{
                    setBottonStatus(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    /**
     * Clickability and background always change together: green when enabled, gray when disabled.
     */
    private void setBottonStatus(Boolean res){
        send.setClickable(res);
        if (res){
            send.setBackgroundResource(R.drawable.rect_green_bg_solid);
        }else{
            send.setBackgroundResource(R.drawable.btn_gray_bg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                // Only the first field is sent. Matching the second field against it is what
                // enabled the button.
                mAccountPrenInter.bindAlipayAccount(editText_account.getText().toString(), 529);
                showPopView();
                break;
        }
    }

    /**
     * Only type 529 is handled. Result code 2 is set before finish, so a caller waiting for a
     * result sees it.
     */
    @Override
    public void onSuccess(Object obj, int type) {
        switch (type) {
            case 529:
                missPopView();
                Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_SHORT).show();
                setResult(2);
                finish();
                break;
        }
    }

    /**
     * A ResponseContent failure returns right after the base class handles it. For other failures
     * of type 529, the popup is dismissed and a toast appears only when the payload is a String.
     */
    @Override
    public void onFaile(Object obj, int type) {
        super.onFaile(obj, type);
        if (obj instanceof ResponseContent) {
            return;
        }
        switch (type) {
            case 529:
                missPopView();
                if (obj instanceof String) {
                    Toast.makeText(getApplicationContext(), (String) obj, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
