/*
 * Lets the user enter a new delivery address and sends it through AddressPresenter. Each of the
 * four text fields has a TextWatcher that sets its own validity flag and writes to one shared
 * warning line. A focus listener shows or clears that warning as focus moves between fields.
 * Submit checks the network first, then the four flags in order, then builds a ReceiveInfo and
 * calls the presenter with request code 114. The presenter answers through onSuccess or onFailure
 * with that code. On success the new id is returned to the calling screen, which then closes this
 * one.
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

import com.oblarel.NewCloudApp.presenter.contract.AddressPresenter;
import com.oblarel.NewCloudApp.presenter.AddressPresenterImpl;
import com.oblarel.NewCloudApp.listener.ResponseCallback;
import com.oblarel.NewCloudApp.javabean.ReceiveInfo;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.LoadingDialog;

public class AddAddressActivity extends BaseActivity implements ResponseCallback {
    EditText nameEdit, phoneEdit, areaEdit, detailEdit;
    CheckBox defaultCheck;
    TextView submitButton, warningText;
    ImageButton backButton;

    /**
     * Each flag starts false and changes only in its field's afterTextChanged. A field the user
     * never types in therefore blocks submit. The limits are: name 1–10 characters, area 1–30,
     * detail 1–50, and phone must pass Utils.isMobileNum.
     */
    boolean nameValid = false, phoneValid = false, areaValid = false, detailValid = false;

    AddressPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        // The presenter receives this activity as its ResponseCallback, so results come back to
        // onSuccess and onFailure below.
        presenter = new AddressPresenterImpl(this);

        // findViews must run before setListeners, because the listeners use the view fields and
        // would hit null otherwise.
        findViews();
        initData();
        setListeners();
    }

    private void initData() {

    }

    private void setListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first failing check is reported. When offline, no field errors are
                // shown at all.
                if (!Utils.isLinkNet()) {
                    LoadingDialog.getInstance(AddAddressActivity.this).showNetworkError();
                    return;
                }
                if (!nameValid) {
                    Utils.showToast(null, "姓名不符合要求");
                    return;
                }

                if (!phoneValid) {
                    Utils.showToast(null, "电话不符合要求");
                    return;
                }

                if (!areaValid) {
                    Utils.showToast(null, "所在地区不符合要求");
                    return;
                }

                if (!detailValid) {
                    Utils.showToast(null, "所在地址不符合要求");
                    return;
                }

                ReceiveInfo info = new ReceiveInfo();
                // The receive id is left empty because the record is new. The id of the saved
                // record arrives later as the obj of onSuccess.
                info.setReceiveId("");
                info.setName(nameEdit.getText().toString());
                info.setPhone(phoneEdit.getText().toString());
                // The single phone field fills both the phone and the telephone properties.
                info.setTelephone(phoneEdit.getText().toString());
                // Area and detail are joined with no separator. For example, "North District" and
                // "5 Elm Road" become "North District5 Elm Road".
                info.setAddress(areaEdit.getText().toString() + detailEdit.getText().toString());
                // The default choice is sent as the string "1" when the box is checked and "0"
                // when it is not.
                if (defaultCheck.isChecked()) {
                    info.setIsDefault("1");
                } else {
                    info.setIsDefault("0");
                }
                // 114 must match the cases in onSuccess and onFailure, or the reply is silently
                // ignored.
                presenter.addAddress(info, 114);


            }
        });


        // All four fields share one focus listener, which tells them apart by view id.
        nameEdit.setOnFocusChangeListener(focusListener);
        phoneEdit.setOnFocusChangeListener(focusListener);
        areaEdit.setOnFocusChangeListener(focusListener);
        detailEdit.setOnFocusChangeListener(focusListener);

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only the length is checked. Text of 1 to 10 characters passes, so clearing the
                // field after typing marks it invalid.
                if (nameEdit.getText().length() > 10) {
                    warningText.setText("姓名的长度不能超过10");
                    nameValid = false;
                } else {
                    warningText.setText("");
                    // For example, typing 3 characters makes the name valid, but deleting back to
                    // 0 makes it invalid with no warning text shown.
                    nameValid = nameEdit.getText().length() > 0;
                }
            }
        });


        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Phone validity depends entirely on Utils.isMobileNum. There is no length check
                // here.
                if (!Utils.isMobileNum(phoneEdit.getText().toString())) {
                    warningText.setText("电话不符合规定");
                    phoneValid = false;
                } else {
                    warningText.setText("");
                    phoneValid = true;
                }
            }
        });

        areaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (areaEdit.getText().length() > 30) {
                    warningText.setText("地区的长度不能超过30");
                    areaValid = false;
                } else {
                    warningText.setText("");
                    // An empty area blocks submit but shows no warning; the submit toast reports
                    // it instead.
                    areaValid = areaEdit.getText().length() > 0;
                }
            }
        });

        detailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (detailEdit.getText().length() > 50) {
                    warningText.setText("详细地址的长度不能超过50");
                    detailValid = false;
                } else {
                    warningText.setText("");
                    // The same rule as area, with a limit of 50: 51 characters is invalid with a
                    // warning, and 0 is invalid without one.
                    detailValid = detailEdit.getText().length() > 0;
                }
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * When a field gains focus, this re-shows only its over-limit or bad-phone warning; an empty
     * field gets none. It never changes the validity flags, which only the TextWatchers set.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Leaving any field clears the shared warning, even if that field is still invalid.
            if (!hasFocus) {
                warningText.setText("");
                return;
            }

            switch (v.getId()) {
                case R.id.addaddress_et_name:
                    if (nameEdit.getText().length() > 10) {
                        warningText.setText("姓名的长度不能超过10");
                    }
                    break;

                case R.id.addaddress_et_phone:
                    // Appending "" turns the Editable into a String for Utils.isMobileNum.
                    String phone = phoneEdit.getText() + "";
                    if (!Utils.isMobileNum(phone)) {
                        warningText.setText("电话不符合规定");
                    }
                    break;

                case R.id.addaddress_et_area:
                    if (areaEdit.getText().length() > 30) {
                        warningText.setText("地区的长度不能超过30");
                    }
                    break;

                case R.id.addaddress_et_detailadd:
                    if (detailEdit.getText().length() > 50) {
                        warningText.setText("详细地址的长度不能超过50");
                    }
                    break;

                default:
                    break;
            }
        }
    };


    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.addaddress_ib_back);
        nameEdit = (EditText) findViewById(R.id.addaddress_et_name);
        phoneEdit = (EditText) findViewById(R.id.addaddress_et_phone);
        areaEdit = (EditText) findViewById(R.id.addaddress_et_area);
        detailEdit = (EditText) findViewById(R.id.addaddress_et_detailadd);
        defaultCheck = (CheckBox) findViewById(R.id.addaddress_cb_default);
        submitButton = (TextView) findViewById(R.id.addaddress_tv_submit);
        warningText = (TextView) findViewById(R.id.addaddress_tv_warning);
    }

    @Override
    public void onSuccess(Object obj, int requestCode) {
        switch (requestCode) {
            case 114:
                Utils.showToast(null, "收货信息添加成功");
                // setResult hands this intent back to the caller that started this screen, so only
                // its extras matter. AddressListActivity reloads its list when receiveId is not
                // -1.
                Intent intent = new Intent(this, AddressListActivity.class);
                intent.putExtra("receiveId", (Integer) obj);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onFailure(Object obj, int requestCode) {
        // obj must be non-null, since its toString text is shown directly to the user.
        switch (requestCode) {
            case 114:
                Utils.showToast(null, obj.toString());
                break;
        }
    }
}
