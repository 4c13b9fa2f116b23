/*
 * Form for adding or editing one delivery address. The list screen opens it with a "type" extra
 * and, for edits, an "info" ReceiveInfo. Text watchers and one shared focus listener write live
 * hints into a single warning view. The save button re-checks the name length (1–10), the phone
 * via Utils.isMobileNum and the address length (at most 80), then builds a ReceiveInfo and sends
 * it through the presenter with request code 402. On success it returns the id from the reply as
 * "receiveId" with RESULT_OK so the caller can reload.
 */
package com.oblarel.NewCloudApp.jiuwei58099.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblarel.NewCloudApp.dispatch.api.ReceiveActions;
import com.oblarel.NewCloudApp.dispatch.ReceivePresenter;
import com.oblarel.NewCloudApp.javabean.ReceiveInfo;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

public class EditAddressActivity extends BaseActivity {

    public static final String TYPE_EDIT = "EDIT";
    public static final String TYPE_ADD = "ADD";

    ImageButton backButton;
    TextView titleView;
    EditText nameEdit;
    EditText phoneEdit;
    EditText areaEdit;
    TextView warningView;
    CheckBox defaultCheck;
    ReceiveInfo receiveInfo;
    ReceiveActions addressApi;
    private TextView saveView;

    boolean nameValid = false;      //姓名是否合法
    boolean phoneValid = false;     //电话是否合法
    boolean areaValid = false;      //地址是否合法

    /**
     * Static, so the value is shared by every instance; initData sets it from the intent, and the
     * save click and onSuccess read it.
     */
    private static String editType = TYPE_ADD;  //编辑方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);

        //数据处理者
        addressApi = new ReceivePresenter(this);

        initViews();
        initData();
        setListeners();
    }

    private void setListeners() {

        //返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //保存按钮
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isLinkNet()){
                    NoNetworkDialog.showNoNetworkDialog(EditAddressActivity.this).show();
                }else if (nameEdit.getText().length() == 0 || nameEdit.getText().length() > 10){
                    Utils.showToast(null,"姓名不符合要求");
                }else if (!Utils.isMobileNum(phoneEdit.getText().toString())){
                    Utils.showToast(null,"电话不符合要求");
                }else if (areaEdit.getText().length() > 80){
                    Utils.showToast(null,"地址不符合要求");
                }else {
                    ReceiveInfo info = new ReceiveInfo();
                    // Edits carry the existing receive id and additions an empty one; both go
                    // through the same saveAddress call.
                    if (editType.equals(TYPE_EDIT)){
                        info.setReceiveId(receiveInfo.getReceiveId());
                    }else {
                        info.setReceiveId("");
                    }
                    info.setName(nameEdit.getText().toString());
                    info.setPhone(phoneEdit.getText().toString());
                    // The one phone field fills both phone and telephone.
                    info.setTelephone(phoneEdit.getText().toString());
                    info.setAddress(areaEdit.getText().toString());
                    // The default flag is sent as "1" or "0", the same encoding initData reads
                    // back into the check box.
                    if (defaultCheck.isChecked()){
                        info.setIsDefault("1");
                    }else {
                        info.setIsDefault("0");
                    }
                    // The loading view is closed in onSuccess, or in onFaile for 402 failures that
                    // are not a ResponseContent.
                    showPopView();
                    addressApi.saveAddress(info,402);

                }
            }
        });

        //监听姓名输入框焦点变化
        nameEdit.setOnFocusChangeListener(focusListener);

        //监听电话输入框焦点变化
        phoneEdit.setOnFocusChangeListener(focusListener);

        //监听地区输入框焦点变化
        areaEdit.setOnFocusChangeListener(focusListener);

        //监听地址输入框输入
        areaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every field writes to the same warning view, so clearing it here can also remove
                // a warning left by another field.
                if (areaEdit.getText().length() > 80){
                    warningView.setText("地区的长度不能超过80");
                }else {
                    warningView.setText("");
                    areaValid = true;
                }
            }
        });

        //监听姓名输入框输入
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (nameEdit.getText().length() > 10){
                    warningView.setText("姓名的长度不能超过10");
                }else {
                    warningView.setText("");
                    nameValid = true;
                }
            }
        });

        //监听电话输入框输入
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!Utils.isMobileNum(phoneEdit.getText().toString())){
                    warningView.setText("电话不符合规定");
                }else {
                    warningView.setText("");
                    phoneValid = true;
                }
            }
        });
    }

    /**
     * @功能 输入框焦点监听
     *
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus clears the warning; gaining focus re-checks only the focused field, so
            // the hint refers to the field being edited.
            if (!hasFocus){
                warningView.setText("");
            }else{
                switch (v.getId()){
                    case R.id.editaddress_et_name:
                        if (nameEdit.getText().length() > 10){
                            warningView.setText("姓名的长度不能超过10");
                        }
                        break;
                    case R.id.editaddress_et_phone:
                        if (!Utils.isMobileNum(phoneEdit.getText().toString())){
                            warningView.setText("电话不符合规定");
                        }
                        break;
                    case R.id.editaddress_et_area:
                        if (areaEdit.getText().length() > 80){
                            warningView.setText("地区的长度不能超过80");
                        }
                        break;
                }
            }
        }
    };
    private void initData() {
        // The title and save label are set the same way in both add and edit mode.
        titleView.setText("修改收货地址");
        saveView.setText("保存");

        Intent intent = getIntent();
        if (intent == null){
            Utils.showToast(null,"传值错误，请重试！");
            finish();
        }else {
            // getSerializableExtra returns null when no "info" extra was put, which is the add
            // case; only edit mode reads receiveInfo.
            receiveInfo = (ReceiveInfo) intent.getSerializableExtra("info");
            editType = intent.getStringExtra("type");

            if (editType.equals(TYPE_EDIT)){
                areaEdit.setText(receiveInfo.getAddress());
                nameEdit.setText(receiveInfo.getName());
                phoneEdit.setText(receiveInfo.getPhone());
                // An isDefault value of "1" checks the box; any other value leaves it unchecked.
                defaultCheck.setChecked(receiveInfo.getIsDefault().equals("1"));
            }
        }
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.common_top_ib_back);
        titleView = (TextView) findViewById(R.id.common_top_tv_title);
        nameEdit = (EditText) findViewById(R.id.editaddress_et_name);
        phoneEdit = (EditText) findViewById(R.id.editaddress_et_phone);
        areaEdit = (EditText) findViewById(R.id.editaddress_et_area);
        warningView = (TextView) findViewById(R.id.editaddress_tv_warning);
        defaultCheck = (CheckBox) findViewById(R.id.editaddress_cb_default);
        saveView = (TextView) findViewById(R.id.common_top_tv_right);
    }

    @Override
    public void onSuccess(Object o, int reqNum) {
        // The loading view is hidden for any request code, but only 402 is acted on.
        missPopView();
        if (reqNum == 402){
            if (editType.equals(TYPE_ADD)){
                Utils.showToast(null,"收货信息添加成功");
            }else {
                Utils.showToast(null,"收货信息修改成功");
            }
            // The intent only carries the result back to the list screen; setResult does not start
            // AddressListActivity.
            Intent intent = new Intent(this,AddressListActivity.class);
            // For 402 the presenter's reply is cast to Integer as the saved id; the list reads it
            // with getIntExtra and reloads unless it is -1.
            intent.putExtra("receiveId",(Integer) o);
            setResult(Activity.RESULT_OK,intent);
            finish();
        }
    }

    @Override
    public void onFaile(Object o, int reqNum) {
        super.onFaile(o, reqNum);
        // ResponseContent failures are left to super.onFaile; other failures for 402 close the
        // loading view and show their message.
        if (!(o instanceof ResponseContent)){
            switch (reqNum){
                case 402:
                    missPopView();
                    Utils.showToast(null,o.toString());
                    break;
            }
        }
    }
}
