/*
 * Shows the wallet balance and bound account, and routes to the binding, withdrawal and
 * cash-detail screens. On creation it shows the money from the launching intent, shows the loading
 * popup and asks the presenter for account info. The reply arrives in onSuccess or onFaile, which
 * dismiss the popup and redraw from the "user_asset" store through refreshData. Returning from the
 * bind or withdrawal screen repeats the same query, so the account and balance are re-read after
 * each of those screens.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.oblarel.NewCloudApp.dispatch.AccountPresenter;
import com.oblarel.NewCloudApp.dispatch.api.ReplyActions;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.SPUtils;

/**
 * @function 我的钱包
 */

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
     * which screen returned.
     */
    public final static int TYPE_DEPOSIT = 1;
    public final static int TYPE_BIND = 2;
    private TextView tv_bind;
    private TextView deposit;
    private TextView price;
    private TextView cash_detail;
    /**
     * Filled only by refreshData, so both stay empty until the first reply arrives; the deposit
     * click reads them to choose between binding first and opening the withdrawal screen.
     */
    private String mAvailMoney = "";
    private String mAccount = "";
    private ReplyActions mAccountPrenInter;

    /**
     * The money string travels as the "money" extra that initData shows until the stored amount
     * replaces it.
     */
    public static void actionStart(Context context, String money) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        intent.putExtra("money", money);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        init();
    }


    private void init() {
        mAccountPrenInter = new AccountPresenter(this);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        tv_bind = (TextView) findViewById(R.id.tv_bind);
        deposit = (TextView) findViewById(R.id.deposit);
        price = (TextView) findViewById(R.id.price);
        cash_detail = (TextView) findViewById(R.id.cash_detail);
        tv_bind.setOnClickListener(this);
        deposit.setOnClickListener(this);
        cash_detail.setOnClickListener(this);
    }

    /**
     * The "money" extra is only a placeholder: once the account query answers, refreshData
     * overwrites the price text with the stored amount. A missing or empty extra leaves the text
     * blank.
     */
    private void initData() {
        showPopView();
        mAccountPrenInter.loadAccountInfo(528);
        Intent intent = this.getIntent();
        String money = "";
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("money"))) {
            money = intent.getStringExtra("money");
        }
        price.setText(money);
    }

    /**
     * Reads the account and balance from the "user_asset" store, with "" and "0.00" as fallbacks.
     * With no account the bind link stays tappable. Once an account is bound, the link shows it
     * and is disabled, so this screen offers no way to open the bind page.
     */
    private void refreshData() {
        mAccount = (String) SPUtils.get("user_asset", "zfbAccount", "");
        mAvailMoney = (String) SPUtils.get("user_asset", "amount", "0.00");

        if (TextUtils.isEmpty(mAccount)) {
            tv_bind.setText("立即绑定 >");
            tv_bind.setEnabled(true);
        } else {
            tv_bind.setText(mAccount + " >");
            tv_bind.setEnabled(false);
        }
        price.setText(mAvailMoney);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Before refreshData first runs, mAccount is "", so an early tap sends the user to
            // binding.
            case R.id.deposit:
                // BindAccountActivity is started for a result, so coming back re-queries the
                // account through onActivityResult.
                if (TextUtils.isEmpty(mAccount)) {
                    startActivityForResult(new Intent(this, BindAccountActivity.class), TYPE_BIND);
                    Toast.makeText(getApplicationContext(), "请先绑定支付宝账号", Toast.LENGTH_SHORT).show();
                } else {
                    Intent depositIntent = new Intent(this, DepositActivity.class);
                    depositIntent.putExtra("money", mAvailMoney);
                    depositIntent.putExtra("account", mAccount);
                    startActivityForResult(depositIntent, TYPE_DEPOSIT);
                }
                break;
            case R.id.cash_detail:
                CashDetailActivity.actionStart(this, 531);
                break;
            case R.id.tv_bind:
                Intent bindIntent = new Intent(this, BindAccountActivity.class);
                startActivityForResult(bindIntent, TYPE_BIND);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored: the account is re-queried whether the child screen
        // finished normally or was backed out of.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TYPE_DEPOSIT:
                /**
                 * 从提现申请后返回，从新访问一下数据
                 */
                showPopView();
                mAccountPrenInter.loadAccountInfo(528);
                break;
            case TYPE_BIND:
                /**
                 * 从绑定账号页返回
                 * */
                showPopView();
                mAccountPrenInter.loadAccountInfo(528);
                break;
        }
    }

    @Override
    public void onSuccess(Object object, int codeState) {
        // The reply object is not read; the redraw comes from the stored values. The Handler binds
        // to the looper of the thread that creates it, and the runnable runs on that thread's
        // queue.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                missPopView();
                refreshData();
            }
        });
    }

    @Override
    public void onFaile(final Object object, int codeState) {
        super.onFaile(object, codeState);
        // ResponseContent failures get only the base-class handling. Other failures dismiss the
        // popup, redraw from the stored values and toast the object when it is a String.
        if (!(object instanceof ResponseContent)) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    missPopView();
                    refreshData();
                    if (object instanceof String) {
                        Toast.makeText(getApplicationContext(), (String) object, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
