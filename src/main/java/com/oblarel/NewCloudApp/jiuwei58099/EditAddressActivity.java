/*
 * Edits an existing delivery address passed in as the "info" extra and sends the change to the
 * server. The form is filled from that ReceiveInfo before any listener is attached. Focus
 * listeners and text watchers share one warning line: each watcher sets or clears it after every
 * edit of its field, and gaining focus re-checks the field being entered. Submission runs its own
 * length checks and builds a new ReceiveInfo that carries the original receiveId. On success it
 * returns the id to the caller through setResult.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblarel.NewCloudApp.callback.ResponseCallback;
import com.oblarel.NewCloudApp.javabean.ReceiveInfo;
import com.oblarel.NewCloudApp.presenter.AddressPresenterImpl;
import com.oblarel.NewCloudApp.presenter.contract.AddressPresenter;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

/**
 * 修改收货地址界面
 */
public class EditAddressActivity extends BaseActivity implements ResponseCallback {

    /**
     * 姓名输入
     */
    EditText nameEdit;
    /**
     * 联系电话输入
     */
    EditText phoneEdit;
    /**
     * 区域输入
     */
    EditText areaEdit;
    /**
     * 返回键
     */
    ImageButton backButton;
    /**
     * 是否默认
     */
    CheckBox defaultCheck;
    /**
     * 提交键
     */
    TextView submitButton;
    /**
     * 警告文本
     */
    TextView warningText;

    /**
     * 名称有效
     */
    boolean nameValid = false;
    /**
     * 手机号有效
     */
    boolean phoneValid = false;
    /**
     * 地区有效
     */
    boolean areaValid = false;

    /**
     * 收货信息
     */
    ReceiveInfo receiveInfo;

    /**
     * 地址请求
     */
    AddressPresenter addressRequest;

    /**
     * 焦点变化：失去焦点时清除警告，获得焦点时校验输入
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Leaving any field clears the shared warning, and entering a field re-checks only
            // that field. The limits are 10 characters for the name and 80 for the area, and the
            // phone must pass Utils.isMobileNum.
            if (!hasFocus) {
                warningText.setText("");
            } else {
                switch (v.getId()) {
                    case R.id.editaddress_et_name:
                        if (nameEdit.getText().length() > 10) {
                            warningText.setText("姓名的长度不能超过10");
                        }
                        break;
                    case R.id.editaddress_et_phone:
                        if (!Utils.isMobileNum(phoneEdit.getText().toString())) {
                            warningText.setText("电话不符合规定");
                        }
                        break;
                    case R.id.editaddress_et_area:
                        if (areaEdit.getText().length() > 80) {
                            warningText.setText("地区的长度不能超过80");
                        }
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        // 初始化请求主导
        addressRequest = new AddressPresenterImpl(this);
        // 查找实例
        findViews();
        // 填充界面
        fillForm();
        // 绑定监听器
        bindListeners();
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // 绑定返回键
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 绑定提交键
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isLinkNet()) {
                    NoNetworkDialog.create(EditAddressActivity.this).show();
                } else {
                    // The submit checks are upper bounds on length only (name 10, phone 15,
                    // address 80), so empty fields pass. The mobile-number format only drives the
                    // warning text and does not block submission. For example, an 11-character
                    // name is refused with a toast and nothing is sent.
                    if (nameEdit.getText().length() > 10) {
                        Utils.showToast(null, "姓名不符合要求");
                    } else if (phoneEdit.getText().length() > 15) {
                        Utils.showToast(null, "电话不符合要求");
                    } else if (areaEdit.getText().length() > 80) {
                        Utils.showToast(null, "地址不符合要求");
                    } else {
                        // 新建数据
                        ReceiveInfo info = new ReceiveInfo();
                        // The receiveId from the passed-in record tells the server which stored
                        // address to update. Every other value is taken from the current text of
                        // the fields.
                        info.setReceiveId(receiveInfo.getReceiveId());
                        info.setName(nameEdit.getText().toString());
                        info.setPhone(phoneEdit.getText().toString());
                        // The same number is stored as both phone and telephone.
                        info.setTelephone(phoneEdit.getText().toString());
                        info.setAddress(areaEdit.getText().toString());
                        // The default flag is sent as the string "1" or "0", taken from the
                        // checkbox at the moment of submission.
                        if (defaultCheck.isChecked()) {
                            info.setIsDefault("1");
                        } else {
                            info.setIsDefault("0");
                        }
                        // 提交服务器更新数据
                        addressRequest.updateAddress(info, 114);
                    }
                }
            }
        });
        // 绑定输入框焦点监听
        nameEdit.setOnFocusChangeListener(focusListener);
        phoneEdit.setOnFocusChangeListener(focusListener);
        areaEdit.setOnFocusChangeListener(focusListener);
        // 地址变更监听
        areaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // All three watchers write to the same warningText, so a valid edit in one field
                // clears a warning raised by another. The last edit decides what is shown.
                if (areaEdit.getText().length() > 80) {
                    warningText.setText("地区的长度不能超过80");
                } else {
                    warningText.setText("");
                    areaValid = true;
                }
            }
        });
        // 名称变更监听
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (nameEdit.getText().length() > 10) {
                    warningText.setText("姓名的长度不能超过10");
                } else {
                    warningText.setText("");
                    nameValid = true;
                }
            }
        });
        // 电话号码变更监听
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the length watchers, this one checks the full mobile-number format on
                // every change, so the warning stays while a number is being typed until it is
                // complete.
                if (!Utils.isMobileNum(phoneEdit.getText().toString())) {
                    warningText.setText("电话不符合规定");
                } else {
                    warningText.setText("");
                    phoneValid = true;
                }
            }
        });
    }

    /**
     * 填充界面
     */
    private void fillForm() {
        // 获取上个界面传递的参数
        receiveInfo = (ReceiveInfo) getIntent().getSerializableExtra("info");
        // 展示信息
        areaEdit.setText(receiveInfo.getAddress());
        // fillForm runs before bindListeners, so these setText calls fire no watcher or focus
        // check and the form opens without a warning. A missing "info" extra leaves receiveInfo
        // null, and these calls then throw.
        nameEdit.setText(receiveInfo.getName());
        phoneEdit.setText(receiveInfo.getPhone());
    }

    /**
     * 查找实例
     */
    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.editaddress_ib_back);
        nameEdit = (EditText) findViewById(R.id.editaddress_et_name);
        phoneEdit = (EditText) findViewById(R.id.editaddress_et_phone);
        areaEdit = (EditText) findViewById(R.id.editaddress_et_area);
        warningText = (TextView) findViewById(R.id.editaddress_tv_warning);
        defaultCheck = (CheckBox) findViewById(R.id.editaddress_cb_default);
        submitButton = (TextView) findViewById(R.id.editaddress_tv_submit);
    }

    /**
     * 成功返回
     * @param data 反馈数据
     * @param requestCode 请求码
     */
    @Override
    public void onSuccess(Object data, int requestCode) {
        switch (requestCode) {
            case 114:
                Utils.showToast(null, "收货信息修改成功");
                Intent intent = new Intent(this, AddressListActivity.class);
                // On success data must be the Integer receive id. It is returned as "receiveId"
                // with RESULT_OK for the caller's onActivityResult, and the screen closes.
                intent.putExtra("receiveId", (Integer) data);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 失败回调
     * @param feedback 反馈数据
     * @param requestCode 请求码
     */
    @Override
    public void onFailure(Object feedback, int requestCode) {
        // Only a failure of the update request shows its feedback as a toast. Other request codes
        // are ignored.
        switch (requestCode) {
            case 114:
                Utils.showToast(null, feedback.toString());
                break;
        }
    }
}
