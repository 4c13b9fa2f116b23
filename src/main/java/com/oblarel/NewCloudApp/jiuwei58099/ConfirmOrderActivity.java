/*
 * Confirms an order and hands the payment to the WeChat app. The previous screen passes an
 * OrderService and an OrderClient as serializable extras. This screen copies the order number,
 * device IP, buyer id and transaction type into its own OrderClient and sends it with request code
 * 289 when the user confirms with WeChat selected. The transaction data in the reply becomes a
 * PayReq sent through the WeChat API, and paying is set. When the screen resumes after the payment
 * app returns, onResume uses that flag to broadcast, open MyOrderActivity and close this screen.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.oblarel.NewCloudApp.callback.ResponseCallback;
import com.oblarel.NewCloudApp.javabean.OrderClient;
import com.oblarel.NewCloudApp.javabean.OrderService;
import com.oblarel.NewCloudApp.presenter.OrderPresenterImpl;
import com.oblarel.NewCloudApp.presenter.contract.OrderPresenter;
import com.oblarel.NewCloudApp.utils.PhoneMsgUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认微信支付订单界面
 */
public class ConfirmOrderActivity extends BaseActivity implements ResponseCallback {
    /**
     * 微信支付api
     */
    final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
    private static final String LOG_TAG = "ConfirmOrderActivity---";
    /**
     * 支付请求
     */
    OrderPresenter payPresenter;
    /**
     * 客户端订单
     */
    OrderClient orderClient;
    /**
     * 是否已发起支付
     */
    boolean paying;
    /**
     * 返回键
     */
    ImageButton backButton;
    /**
     * 支付方式切换组
     */
    RadioGroup payGroup;
    /**
     * 微信支付方式
     */
    RadioButton wechatRadio;
    /**
     * 微信布局
     */
    RelativeLayout wechatLayout;
    /**
     * 确认订单键
     */
    TextView confirmButton;
    /**
     * 姓名文本
     */
    TextView nameText;
    /**
     * 电话文本
     */
    TextView phoneText;
    /**
     * 商品名文本
     */
    TextView goodsNameText;
    /**
     * 金额文本
     */
    TextView priceText;
    /**
     * 数量文本
     */
    TextView countText;
    /**
     * 总金额文本
     */
    TextView totalText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        // 初始化请求主导
        orderClient = new OrderClient();
        payPresenter = new OrderPresenterImpl(this);
        // paying starts false, so the onResume that follows creation does nothing. Only a pay
        // request that was actually sent sets it.
        this.paying = false;
        // 查找实例
        findViews();
        // 绑定监听器
        bindListeners();
        // 读取从上个界面传递过来的参数信息
        readOrderExtras();
    }

    /**
     * 读取从上个界面传递过来的参数信息
     */
    private void readOrderExtras() {
        IntentFilter intentFilter = new IntentFilter();
        // 从上个界面获取参数
        Intent intent = getIntent();
        // Both extras must be present: getSerializableExtra returns null for a missing key, and
        // the calls below would then throw NullPointerException.
        OrderService orderService = (OrderService) intent.getSerializableExtra("orderService");
        OrderClient clientInfo = (OrderClient) intent.getSerializableExtra("orderClient");
        // Only the order number, IP, buyer id and the fixed type "ZF" go into the request object.
        // The passed client's name, phone and count are only displayed, and the pay channel and
        // bank are set at confirm time.
        orderClient.setOrderNo(orderService.getOrderNo());
        orderClient.setReqIp(PhoneMsgUtils.getIPAddress());
        orderClient.setBuyerId(Utils.getUid());
        orderClient.setTransType("ZF");
        // 显示信息
        nameText.setText(clientInfo.getName());
        phoneText.setText(clientInfo.getPhone());
        goodsNameText.setText(orderService.getGoodsName());
        priceText.setText("￥" + orderService.getGoodsPrice());
        countText.setText("×" + clientInfo.getGoodsNum());
        totalText.setText("￥" + orderService.getTotalAmt());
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
        // 绑定布局监听
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row selects the radio button, so the whole row acts as
                // the choice.
                wechatRadio.setChecked(true);
            }
        });
        // 绑定确认支付按键监听
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the WeChat option is handled; any other checked id, including none, makes
                // the tap do nothing. Once shown, the loading view stays up until onFailure, a
                // parse error in onSuccess, or onResume after paying hides it.
                switch (payGroup.getCheckedRadioButtonId()) {
                    case R.id.confirmorder_rb_wechat:
                        orderClient.setPayChannel("WX");
                        orderClient.setPayBank("WX");
                        if (!Utils.isLinkNet()) {
                            NoNetworkDialog.create(getBaseContext()).show();
                        } else {
                            showLoading();
                            payPresenter.requestPay(289, orderClient);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 查找实例
     */
    private void findViews() {
        payGroup = (RadioGroup) findViewById(R.id.confirmorder_rg_group);
        confirmButton = (TextView) findViewById(R.id.confirmorder_tv_confirm);
        nameText = (TextView) findViewById(R.id.confirmorder_tv_name);
        phoneText = (TextView) findViewById(R.id.confirmorder_tv_phone);
        goodsNameText = (TextView) findViewById(R.id.confirmorder_tv_tradename);
        priceText = (TextView) findViewById(R.id.confirmorder_tv_price);
        countText = (TextView) findViewById(R.id.confirmorder_tv_count);
        totalText = (TextView) findViewById(R.id.confirmorder_tv_totleprice);
        wechatRadio = (RadioButton) findViewById(R.id.confirmorder_rb_wechat);
        wechatLayout = (RelativeLayout) findViewById(R.id.confirmorder_rl_wechat);
        backButton = (ImageButton) findViewById(R.id.confirmorder_ib_back);
    }

    /**
     * 成功访问
     * @param feedback 反馈数据
     * @param what 请求码
     */
    @Override
    public void onSuccess(Object feedback, int what) {
        // feedback is cast before the switch, so every success reported to this screen must carry
        // an OrderService.
        OrderService orderService = (OrderService) feedback;
        switch (what) {
            case 289:
                JSONObject data = orderService.getTranData();
                PayReq payreq = new PayReq();
                // If a field is missing, the exception is logged, the loading view is hidden and
                // no pay request is sent.
                try {
                    payreq.appId = data.getString("appid");
                    payreq.partnerId = data.getString("partnerid");
                    payreq.prepayId = data.getString("prepayid");
                    payreq.packageValue = data.getString("package");
                    payreq.nonceStr = data.getString("noncestr");
                    payreq.timeStamp = data.getString("timestamp");
                    payreq.sign = data.getString("sign");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "解析数据出现异常");
                    hideLoading();
                    return;
                }
                // The API object was created with a null app id, so the app id from the reply is
                // registered before the request is sent.
                wxApi.registerApp(payreq.appId);
                wxApi.sendReq(payreq);
                // The flag is set only after the request was handed to the API, so a parse failure
                // never leads to the order-list jump in onResume.
                this.paying = true;
                break;
        }
    }

    /**
     * 失败回调
     * @param feedback 反馈数据
     * @param what 请求码
     */
    @Override
    public void onFailure(Object feedback, int what) {
        // Every failure hides the loading view shown at confirm time, whatever the request code.
        hideLoading();
        // The feedback text is shown.
        Utils.showToast(null, String.valueOf(feedback));
    }

    /**
     * 发起支付后回到本界面时，跳转到我的订单界面
     */
    @Override
    protected void onResume() {
        super.onResume();
        // No payment result is read here: any return to the screen after a request was sent
        // follows this path. After 300 ms it broadcasts action "320", opens the order list and
        // finishes, so this confirmed order is left behind.
        if (this.paying) {
            this.hideLoading();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setAction(String.valueOf(320));
                    // 发送广播
                    sendBroadcast(intent);
                    // 开启我的订单界面
                    startActivity(new Intent(ConfirmOrderActivity.this, MyOrderActivity.class));
                    finish();
                }
            }, 300);
        }
    }
}
