/*
 * Confirms and submits an order paid with the jnb option only, then opens the order list. onCreate
 * builds both presenters before the views are used. initViews hides the WeChat and Alipay rows,
 * and loadOrderData preselects the jnb radio and fills the order and receiver views from the
 * intent extras. The confirm click checks selection, network and login, builds a fresh OrderClient
 * from the goods number, quantity, message and receiver id, and submits it with tag 118. Success,
 * or a failure whose body is not ResponseContent, broadcasts the refresh action and opens the caff
 * tab of the order list.
 */
package com.oblarel.NewCloudApp.jiuwei58099.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.dispatch.api.OrderActions;
import com.oblarel.NewCloudApp.dispatch.api.OrderClientActions;
import com.oblarel.NewCloudApp.dispatch.OrderPresenter;
import com.oblarel.NewCloudApp.dispatch.ClientPresenter;
import com.oblarel.NewCloudApp.javabean.OrderClient;
import com.oblarel.NewCloudApp.javabean.ReceiveInfo;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.address.AddressListActivity;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.jiuwei58099.personal.order.MyOrderActivity;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

public class ConfirmPayJNBActivity extends BaseActivity {
    private static final String TAG = "ConfirmOrderActivity---";
    // 收货人信息
    TextView userView;
    TextView phoneView;
    TextView addressView;

    // 商品信息
    TextView orderTitleView;
    TextView goodsNameView;
    TextView priceView;
    TextView numView;
    TextView totalView;

    // 温馨提示
    TextView warningView;

    // 确认按钮
    TextView confirmButton;

    LinearLayout warningLayout;
    LinearLayout addressLayout;

    // 选择支付方式布局
    RadioGroup payGroup;
    RadioButton wechatRadio;
    RadioButton alipayRadio;
    RadioButton jnbRadio;
    RelativeLayout wechatLayout;
    RelativeLayout alipayLayout;
    RelativeLayout jnbLayout;

    // 标题栏
    ImageButton backButton;
    TextView titleView;

    OrderActions orderSender;
    OrderClientActions payOrderSender;
    OrderClient orderClient;
    /**
     * Receiver id sent with the submit. It comes from the intent extra or the address picker, and
     * stays null when neither supplies one.
     */
    String receiveInfoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pay);

        orderSender = new OrderPresenter(this);

        // The submit below goes through this presenter, and the tag 118 passed with it is the one
        // onSuccess matches.
        payOrderSender = new ClientPresenter(this);

        initViews();
        bindListeners();
        loadOrderData();
    }

    private void loadOrderData() {
        titleView.setText("确认支付");
        // Preselected so confirm passes the selection check without a tap. The other rows are
        // hidden in initViews, leaving this as the only visible option.
        jnbRadio.setChecked(true);

        Intent intent = getIntent();
        // The order extra is required, and without it the screen shows a toast and finishes. A
        // missing receiver extra only hides the address block.
        if (intent != null && intent.getSerializableExtra("orderClient") != null) {
            ReceiveInfo receiveInfo = (ReceiveInfo) intent.getSerializableExtra("receiveInfo");
            if (receiveInfo == null) {
                addressLayout.setVisibility(View.GONE);
            } else {
                userView.setText(receiveInfo.getName());
                phoneView.setText(receiveInfo.getPhone());
                addressView.setText(receiveInfo.getAddress());
                receiveInfoId = receiveInfo.getReceiveId();
            }

            orderClient = (OrderClient) intent.getSerializableExtra("orderClient");
            orderTitleView.setText(orderClient.getTitle());
            numView.setText(orderClient.getGoodsNum());
            goodsNameView.setText(orderClient.getGoodsName());
            priceView.setText(orderClient.getPrice());
            totalView.setText(orderClient.getTotalAmout());

        } else {
            Utils.showToast(null, "传递的值不全");
            finish();
        }

    }

    private void bindListeners() {
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getBaseContext(), AddressListActivity.class);
                // Request code 123 is matched in onActivityResult to take the picked address.
                startActivityForResult(i, 123);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmPayJNBActivity.this.finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Checks run in order: selection first, then network, then login.
                if (!jnbRadio.isChecked() ) {
                    Utils.showToast(null, "请选择支付方式");
                } else if (!Utils.isLinkNet()) {
                    NoNetworkDialog.showNoNetworkDialog(ConfirmPayJNBActivity.this).show();
                } else if (!Utils.isLogin()) {
                    startActivity(new Intent(ConfirmPayJNBActivity.this, LoginActivity.class));
                } else {
                    // A new request is built on every click. It carries only the goods number, the
                    // goods count as quantity, the message and the receiver id, which may be null
                    // when no address was passed or picked.
                    OrderClient payOrder = new OrderClient() ;
                    payOrder.setGoodsNo(orderClient.getGoodsNo());
                    payOrder.setQuality(orderClient.getGoodsNum());
                    payOrder.setMessage(orderClient.getMessage());
                    payOrder.setReceiveInfoId(receiveInfoId);

                    // The popup is dismissed in onSuccess, or in onFaile for bodies that are not
                    // ResponseContent.
                    showPopView();

                    //确认申请订单,
                    payOrderSender.submitOrder(payOrder, 118);
                }
            }
        });
    }

    private void initViews() {
        userView = (TextView) findViewById(R.id.confirmorder2_tv_user);
        phoneView = (TextView) findViewById(R.id.confirmorder2_tv_phone);
        addressView = (TextView) findViewById(R.id.confirmorder2_tv_address);

        orderTitleView = (TextView) findViewById(R.id.confirmorder2_tv_title);
        goodsNameView = (TextView) findViewById(R.id.confirmorder2_tv_goodsname);
        priceView = (TextView) findViewById(R.id.confirmorder2_tv_privce);
        numView = (TextView) findViewById(R.id.confirmorder2_tv_num);
        totalView = (TextView) findViewById(R.id.confirmorder2_tv_total);

        warningView = (TextView) findViewById(R.id.confirmorder2_tv_warning);

        confirmButton = (TextView) findViewById(R.id.confirmorder2_tv_confirm);

        warningLayout = (LinearLayout) findViewById(R.id.confirmorder2_ll_warning);
        addressLayout = (LinearLayout) findViewById(R.id.confirmorder2_ll_address);

        payGroup = (RadioGroup) findViewById(R.id.confirmorder2_rg_group);
        wechatRadio = (RadioButton) findViewById(R.id.confirmorder2_rb_wechat);
        alipayRadio = (RadioButton) findViewById(R.id.confirmorder2_rb_alipay);
        jnbRadio = (RadioButton) findViewById(R.id.confirmorder2_rb_jnb);
        wechatLayout = (RelativeLayout) findViewById(R.id.confirmorder2_rl_wechat);
        alipayLayout = (RelativeLayout) findViewById(R.id.confirmorder2_rl_alipay);
        jnbLayout = (RelativeLayout) findViewById(R.id.confirmorder2_rl_jnb);

        backButton = (ImageButton) findViewById(R.id.common_top_ib_back);
        titleView = (TextView) findViewById(R.id.common_top_tv_title);

        warningLayout.setVisibility(View.GONE);
        wechatRadio.setVisibility(View.GONE);
        alipayRadio.setVisibility(View.GONE);
        wechatLayout.setVisibility(View.GONE);
        alipayLayout.setVisibility(View.GONE);

    }

    @Override
    public void onSuccess(Object body, int tag) {
        switch (tag) {
            case 118:
                // Success dismisses the popup, shows the paid toast, then broadcasts and opens the
                // caff tab.
                missPopView();
                Utils.showToast(null,"支付成功");
                gotoMyOrderCaff();
                finish();
                break;
            default:
        }
    }

    private void gotoMyOrderCaff() {
        Intent intent  = new Intent();
        // The action is the number 320 as a string, so receivers must register for that same
        // string.
        intent.setAction(String.valueOf(320));
        sendBroadcast(intent);

        Intent intent2 = new Intent(this, MyOrderActivity.class);
        intent2.putExtra("type", R.id.myorder_rb_caff);
        startActivity(intent2);
        finish();
    }

    @Override
    public void onFaile(Object body, int tag) {
        super.onFaile(body, tag);
        // The base class sees every failure first. Any other body is shown as the toast text, and
        // the user is still sent to the caff tab of the order list.
        if (!(body instanceof ResponseContent)) {
            missPopView();
            Utils.showToast(null,String.valueOf(body));
            gotoMyOrderCaff();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the address picker with code 123 replaces the receiver
        // shown and the id used by the next submit.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            ReceiveInfo info = (ReceiveInfo) data.getSerializableExtra("info");
            receiveInfoId = info.getReceiveId();
            userView.setText(info.getName());
            phoneView.setText(info.getPhone());
            addressView.setText(info.getAddress());
        }
    }
}
