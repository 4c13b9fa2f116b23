/*
 * Collects a real name and ID number for real-name verification, above a notice whose regulation
 * title is coloured red. Submit checks that neither field is empty, shows the popup and calls
 * changeIdentity with type 137. Success then chains loadUserInfo with type 129, and only that
 * second reply dismisses the popup and closes the screen.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblarel.NewCloudApp.dispatch.FavoriteDispatcher;
import com.oblarel.NewCloudApp.dispatch.api.FavoriteActions;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.Utils;

public class IdentityActivity extends BaseActivity {

    private EditText mEditTextName;
    private EditText mEditTextIdnumber;
    private TextView mTextViewSubmit;
    private TextView mTextViewDescription;

    FavoriteActions mUtilsPrenInter;

    /**
     * Must appear inside content; initData finds its position there to colour it.
     */
    String colorContent = "《移动互联网应用程序信息服务管理规定》";
    String content = "国家互联网信息办公室发布《移动互联网应用程序信息服务管理规定》，规定明确：自8月1日起， APP 注册用户需进行实名认证。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity);
        // Views are looked up before initData, because initData writes into mTextViewDescription.
        findView();
        initData();

        mUtilsPrenInter = new FavoriteDispatcher(this);
        setListener();
    }

    private void setListener() {

        mTextViewSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String realName = mEditTextName.getText().toString();
                String idNumber = mEditTextIdnumber.getText().toString();
                // Only emptiness is checked here; the ID number's format is not validated.
                if(TextUtils.isEmpty(realName)){
                    Utils.showToast(null, "用户姓名不能为空！");
                }else if(TextUtils.isEmpty(idNumber)){
                    Utils.showToast(null, "身份证号不正确");
                }else{
                    showPopView();
                    // 137 marks the verification reply in onSuccess and onFaile.
                    mUtilsPrenInter.changeIdentity(realName, idNumber, 137);
                }
            }
        });
    }

    private void initData() {


        SpannableStringBuilder span = new SpannableStringBuilder(content);
        // Example: the title begins after the 12 characters before it, so the red span covers
        // indices 12 to 31 (12 plus its 19 characters).
        int start =  content.indexOf(colorContent);
        span.setSpan(new ForegroundColorSpan(Color.RED), start, start+colorContent.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewDescription.setText(span);
    }

    private void findView(){
        mEditTextName = (EditText)findViewById(R.id.identity_et_name);
        mEditTextIdnumber = (EditText)findViewById(R.id.identity_et_idnumber);
        mTextViewSubmit = (TextView)findViewById(R.id.identity_tv_submit);
        mTextViewDescription = (TextView)findViewById(R.id.identity_tv_description);
    }


    @Override
    public void onSuccess(Object result, int type) {
        super.onSuccess(result, type);

        switch (type){
            case 137:
                Utils.showToast(null, "实名认证成功");
                // Reloads the user info after verification; the screen closes only when that reply
                // arrives as type 129.
                mUtilsPrenInter.loadUserInfo(129);
                break;
            case 129:
                missPopView();
                finish();
                break;
        }
    }

    @Override
    public void onFaile(Object errorMsg, int type) {
        super.onFaile(errorMsg, type);

        // Errors that arrive as a ResponseContent stop after the base handling, and no toast is
        // shown for them.
        if(errorMsg instanceof ResponseContent){
            return;
        }

        switch (type){
            case 137:
                Utils.showToast(null, errorMsg.toString());
                break;
        }

    }
}
