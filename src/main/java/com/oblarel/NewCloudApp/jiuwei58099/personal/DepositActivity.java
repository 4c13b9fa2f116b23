/*
 * Runs a withdrawal screen: it shows the account and available balance passed in by the launching
 * intent, and checks the typed amount against that balance. The withdrawal button is enabled only
 * while the amount is positive and no greater than the balance. A tap sends the request through
 * the presenter tagged with type 530. The presenter reports back through onSuccess or onFaile with
 * that same type, which either finishes the screen with result code 1 or shows the error text.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal;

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
import com.oblarel.NewCloudApp.utils.Utils;

/**
 * 类描述：提现Activity
 */

public class DepositActivity extends BaseActivity implements View.OnClickListener {


    private TextView account, deposit, deposit_all, money_des;
    private EditText money;

    /**
     * Both start as empty strings and stay that way when no "money" extra arrives; an empty
     * balance then counts as a limit of zero, so no amount enables the button.
     */
    private String mAvailMoney = "";
    private String mAccount = "";

    private ReplyActions mAccountPrenInter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        init();

    }

    private void init() {

        // Created before the listeners are wired, so every click that reaches deposit() has a
        // presenter to call.
        mAccountPrenInter = new AccountPresenter(this);
        initView();
        initListener();

    }

    /**
     * Extras are read here rather than in onCreate, so the labels are refilled from the intent
     * every time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();

    }

    private void initView() {

        account = (TextView) findViewById(R.id.account);
        deposit_all = (TextView) findViewById(R.id.deposit_all);
        deposit = (TextView) findViewById(R.id.deposit);
        money_des = (TextView) findViewById(R.id.money_des);
        money = (EditText) findViewById(R.id.money);

        deposit.setOnClickListener(this);
        deposit_all.setOnClickListener(this);

    }

    private void initData() {

        Intent intent = getIntent();

        if (intent != null) {
            // The account is copied only together with a non-empty balance; if "money" is empty,
            // both fields keep their previous values.
            if (!TextUtils.isEmpty(intent.getStringExtra("money"))) {
                mAvailMoney = intent.getStringExtra("money");
                mAccount = intent.getStringExtra("account");
            }
        }

        account.setText(mAccount);
        money_des.setText("可提现金额" + mAvailMoney + "元");

    }

    private void initListener() {

        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String price = money.getText().toString();

                // Moves the cursor to the end after every edit, including text set by the
                // "withdraw all" tap.
                money.setSelection(price.length());

                // Text that Utils.isAvailPrice rejects disables the button before any float
                // parsing happens.
                if (!Utils.isAvailPrice(price)) {
                    setBottonStatus(false);
                    return;
                }

                Float priceAccount = 0f;

                if (Utils.isAvailPrice(mAvailMoney)) {
                    priceAccount = Float.parseFloat(mAvailMoney);
                }

                Float price_ = Float.parseFloat(price);

                // Example: a balance of "50" with "20" typed enables the button, while "0" or "60"
                // disables it.
                if (price_ > 0 && price_ <= priceAccount) {
                    setBottonStatus(true);

                } else {
                    setBottonStatus(false);

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Turns the button on or off by both its clickability and its background, green when enabled
     * and grey when disabled.
     */
    private void setBottonStatus(boolean enable) {

        deposit.setClickable(enable);

        if (enable) {
            deposit.setBackgroundResource(R.drawable.rect_green_bg_solid);

        } else {
            deposit.setBackgroundResource(R.drawable.btn_gray_bg);

        }

    }

    private void deposit() {

        showPopView();
        // The entered text is sent exactly as typed; 530 is the tag that onSuccess and onFaile
        // match on.
        mAccountPrenInter.submitWithdrawal(mAccount, money.getText().toString(), 530);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.deposit_all:

                // Setting the text fires the TextWatcher, so the full balance goes through the
                // same check as typed input.
                money.setText(mAvailMoney + "");

                break;
            case R.id.deposit:

                deposit();

                break;
        }

    }

    @Override
    public void onSuccess(Object result, int type) {

        switch (type) {
            case 530:

                updateAvailableMoney();

                Intent intent = new Intent();
                missPopView();

                Toast.makeText(getApplicationContext(), "提现成功", Toast.LENGTH_SHORT).show();

                // Result code 1 tells the calling screen that the withdrawal went through.
                setResult(1, intent);
                finish();

                break;

        }

    }

    private void updateAvailableMoney() {

    }

    @Override
    public void onFaile(Object errorMsg, int type) {
        super.onFaile(errorMsg, type);

        // Errors that arrive as a ResponseContent stop after the base handling, so no toast or
        // popup change happens here.
        if (errorMsg instanceof ResponseContent) {

            return;
        }

        switch (type) {
            case 530:

                missPopView();

                if (errorMsg instanceof String) {
                    Toast.makeText(getApplicationContext(), (String) errorMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

}
