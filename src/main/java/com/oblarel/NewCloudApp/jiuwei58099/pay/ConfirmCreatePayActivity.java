/*
 * Shows an order passed in through the intent and lets the user pick one of the payment options
 * that the order's JSON allows. The activity then builds a second order from that choice and asks
 * the presenter to create and pay it. Results come back through onSuccess, keyed by request code
 * 290. The returned data is handed to the WeChat SDK or the Alipay SDK, and for the jnb option a
 * successful request is treated as already paid. Shared state ties the steps together: payType is
 * set in showOrderInfo, payOrder is filled on confirm and read in onSuccess and onFaile, and
 * waitingWxPay is set by startWechatPay and consumed in onResume. Every finishing path except
 * PAY_LOOK ends in openMallOrders or openCaffOrders, which broadcast a refresh, open the order
 * list and close this page.
 */
package com.oblarel.NewCloudApp.jiuwei58099.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.oblarel.NewCloudApp.application.MyApplication;
import com.oblarel.NewCloudApp.dispatch.api.OrderActions;
import com.oblarel.NewCloudApp.dispatch.OrderPresenter;
import com.oblarel.NewCloudApp.javabean.OrderClient;
import com.oblarel.NewCloudApp.javabean.juxiu.OrderService;
import com.oblarel.NewCloudApp.javabean.Pay;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.jiuwei58099.personal.order.MyOrderActivity;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 确认支付页面,选择支付方式并发起支付 */
public class ConfirmCreatePayActivity extends BaseActivity {
    private static final String LOG_TAG = "ConfirmCreatePayAct---";
    ImageButton backButton;
    TextView titleView, orderTitleView, goodsNameView, priceView, confirmButton,
            warningView;
    LinearLayout addressLayout, totalLayout;
    RelativeLayout numLayout, wechatLayout, alipayLayout, jnbLayout;
    RadioGroup payGroup;
    RadioButton wechatRadio, alipayRadio, jnbRadio;
    /**
     * Created in onCreate as an OrderPresenter; the confirm click sends its request through this
     * field.
     */
    OrderActions requester;

    /** 支付宝支付结果的消息 */
    private final int MSG_PAY_RESULT = 256;
    /**
     * Alipay resultStatus codes compared in payHandler; any other code shows the generic error
     * text.
     */
    private final int RESULT_SUCCESS = 9000;
    private final int RESULT_CANCEL = 6001;
    private final int RESULT_FAILED = 4000;

    /** 请求下单的商品支持的支付方式,由json解析得到 */
    Map<String, String> payChannels = new HashMap<>();
    /**
     * Replaced by the intent's order in showOrderInfo; it supplies the title, amount, goods number
     * and channel JSON, but it is not the object sent for payment.
     */
    OrderClient orderClient = new OrderClient();
    //支付的订单的信息
    OrderClient payOrder = new OrderClient();
    /**
     * One WeChat API instance per activity, created with the application as the context (the
     * activity has no base context yet while its fields are initialised).
     */
    final IWXAPI wxApi = WXAPIFactory.createWXAPI(MyApplication.getInstance(), null);
    /**
     * true代表等待用户进行微信支付,当用户回到页面的时候,
     * 会结束支付流程,false代表没有启动微信支付
     */
    boolean waitingWxPay = false;
    /** 当前的支付类型,是什么模块需要支付的支付,是问答等的模块进行支付 */
    private String payType = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pay);
        requester = new OrderPresenter(this);
        bindViews();
        // showOrderInfo may call finish() when extras are missing, but finish() does not stop
        // onCreate, so bindListeners still runs afterwards.
        showOrderInfo();
        bindListeners();
    }

    /** 绑定控件id */
    private void bindViews() {
        confirmButton = findViewById(R.id.confirmorder2_tv_confirm);
        orderTitleView = findViewById(R.id.confirmorder2_tv_title);
        goodsNameView = findViewById(R.id.confirmorder2_tv_goodsname);
        priceView = findViewById(R.id.confirmorder2_tv_privce);
        warningView = findViewById(R.id.confirmorder2_tv_warning);
        addressLayout = findViewById(R.id.confirmorder2_ll_address);
        totalLayout = findViewById(R.id.confirmorder2_ll_total);
        numLayout = findViewById(R.id.confirmorder2_ll_num);
        payGroup = findViewById(R.id.confirmorder2_rg_group);
        wechatRadio = findViewById(R.id.confirmorder2_rb_wechat);
        alipayRadio = findViewById(R.id.confirmorder2_rb_alipay);
        jnbRadio = findViewById(R.id.confirmorder2_rb_jnb);
        wechatLayout = findViewById(R.id.confirmorder2_rl_wechat);
        alipayLayout = findViewById(R.id.confirmorder2_rl_alipay);
        jnbLayout = findViewById(R.id.confirmorder2_rl_jnb);
        backButton = findViewById(R.id.common_top_ib_back);
        titleView = findViewById(R.id.common_top_tv_title);
        // The total and quantity rows are always hidden on this page, whatever the order contains.
        totalLayout.setVisibility(View.GONE);
        numLayout.setVisibility(View.GONE);
    }

    /**
     * 展示商品的信息
     */
    private void showOrderInfo() {
        titleView.setText("确认支付");
        /** 默认没有收货地址 */
        addressLayout.setVisibility(View.GONE);
        Intent intent = getIntent();
        // The order extra and the type extra must both be present; if either is missing the page
        // toasts and closes. A non-null payType is guaranteed from here on.
        if (intent != null && intent.getSerializableExtra("orderClient") != null && intent.getStringExtra("type") != null) {
            orderClient = (OrderClient) intent.getSerializableExtra("orderClient");
            payType = intent.getStringExtra("type");
            orderTitleView.setText(orderClient.getTitle());
            goodsNameView.setText(orderClient.getGoodsName());
            priceView.setText(orderClient.getTotalAmout());
            warningView.setText("请在30分钟内完成支付");
            //遍历商品支持的支付方式
            String supportPayChannelManner = orderClient.getSupportPayChannelManner();
            Log.e(LOG_TAG, "商品支持的支付方式" + supportPayChannelManner);
            JSONObject supportJson;
            try {
                supportJson = new JSONObject(supportPayChannelManner);
                if (supportJson.has(Pay.PAYBANK_WX.getKey())) {
                    payChannels.put(Pay.PAYBANK_WX.getKey(), supportJson.getString(Pay.PAYBANK_WX.getKey()));
                    wechatRadio.setVisibility(View.VISIBLE);
                    wechatLayout.setVisibility(View.VISIBLE);
                } else {
                    wechatRadio.setVisibility(View.GONE);
                    wechatLayout.setVisibility(View.GONE);
                }
                if (supportJson.has(Pay.PAYBANK_ALI.getKey())) {
                    payChannels.put(Pay.PAYBANK_ALI.getKey(), supportJson.getString(Pay.PAYBANK_ALI.getKey()));
                    alipayRadio.setVisibility(View.VISIBLE);
                    alipayLayout.setVisibility(View.VISIBLE);
                } else {
                    payGroup.clearCheck();
                    alipayRadio.setVisibility(View.GONE);
                    alipayLayout.setVisibility(View.GONE);
                }
                if (supportJson.has(Pay.PAYBANK_JNB.getKey())) {
                    payChannels.put(Pay.PAYBANK_JNB.getKey(), supportJson.getString(Pay.PAYBANK_JNB.getKey()));
                    jnbRadio.setVisibility(View.VISIBLE);
                    jnbLayout.setVisibility(View.VISIBLE);
                } else {
                    jnbRadio.setVisibility(View.GONE);
                    jnbLayout.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(LOG_TAG, "解析的商品支持的支付方式" + payChannels.toString());
        } else {
            Utils.showToast(null, "订单参数或者类型为空");
            finish();
        }
    }

    private void bindListeners() {
        /** 退出界面 */
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /** 用户点击微信支付*/
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatRadio.setChecked(true);
            }
        });
        /** 用户点击支付宝支付 */
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayRadio.setChecked(true);
            }
        });
        /** 用户点击jnb支付 */
        jnbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jnbRadio.setChecked(true);
            }
        });
        /** 用户确认支付 */
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked first and login second; the selected option is read only
                // when both pass.
                if (!Utils.isLinkNet()) {
                    NoNetworkDialog.showNoNetworkDialog(ConfirmCreatePayActivity.this).show();
                } else if (!Utils.isLogin()) {
                    Intent intent = new Intent(ConfirmCreatePayActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // -1 means no radio in the group is checked.
                    int id = payGroup.getCheckedRadioButtonId();
                    if (id == -1) {
                        Utils.showToast(null, "请选择支付方式");
                    } else {
                        switch (id) {
                            case R.id.confirmorder2_rb_wechat:
                                // The channel code comes from the parsed JSON; the bank key is
                                // what onSuccess later uses to choose which SDK to launch.
                                payOrder.setPayChannel(payChannels.get(Pay.PAYBANK_WX.getKey()));
                                payOrder.setPayBank(Pay.PAYBANK_WX.getKey());
                                break;
                            case R.id.confirmorder2_rb_alipay:
                                payOrder.setPayChannel(payChannels.get(Pay.PAYBANK_ALI.getKey()));
                                payOrder.setPayBank(Pay.PAYBANK_ALI.getKey());
                                break;
                            case R.id.confirmorder2_rb_jnb:
                                payOrder.setPayChannel(payChannels.get(Pay.PAYBANK_JNB.getKey()));
                                payOrder.setPayBank(Pay.PAYBANK_JNB.getKey());
                                break;
                            default:
                                break;
                        }
                        /** 商品的名称 */
                        switch (payType) {
                            case "QUESTION":
                                payOrder.setGoodsName("提问支付");
                                break;
                            case "FM_PAY":
                                payOrder.setGoodsName("音频付费");
                                break;
                            case "FM_REWARD":
                                payOrder.setGoodsName("音频打赏");
                                break;
                            case "PAY_LOOK":
                                payOrder.setGoodsName("问答付费查看");
                                break;
                            case "QUESTION_REWARD":
                                payOrder.setGoodsName("问题打赏");
                                break;
                            case "QUESTION_ANSWER_REWARD":
                                payOrder.setGoodsName("答案打赏");
                                break;
                            case "FG_REWARD":
                                payOrder.setGoodsName("朋友圈打赏");
                                break;
                            default:
                                break;
                        }
                        /** 订单编号 */
                        payOrder.setOrderNo(Utils.getOrderNo());
                        /** 买家的用户id */
                        payOrder.setBuyerId(Utils.getUid());
                        // The price and the total both take the full amount, with a quantity of
                        // one, so the unit price equals the total.
                        payOrder.setTotalAmout(orderClient.getTotalAmout());
                        payOrder.setPrice(orderClient.getTotalAmout());
                        payOrder.setGoodsNum("1");
                        payOrder.setType(payType);
                        // The source order's goods number travels in reserved1.
                        payOrder.setReserved1(orderClient.getGoodsNo());
                        payOrder.setTransType("ZF");
                        Log.e(LOG_TAG, "问答模块支付时候的请求参数" + orderClient.toString());

                        // The progress popup is dismissed in onSuccess, in onFaile for
                        // non-ResponseContent failures, in payHandler, or in onResume after
                        // WeChat.
                        showPopView();
                        // 290 is the request code that onSuccess matches to start the chosen
                        // payment.
                        requester.createOrderAndPay(290, payOrder);
                    }
                }
            }
        });
    }

    /**
     * 开始微信支付
     */
    private void startWechatPay(JSONObject wx) {
        PayReq request = new PayReq();
        try {
            // All seven keys are required; if any is missing, the method returns before
            // registerApp and waitingWxPay stays false.
            request.appId = wx.getString("appid");
            request.partnerId = wx.getString("partnerid");
            request.prepayId = wx.getString("prepayid");
            request.packageValue = wx.getString("package");
            request.nonceStr = wx.getString("noncestr");
            request.timeStamp = wx.getString("timestamp");
            request.sign = wx.getString("sign");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "解析数据出现异常");
            return;
        }
        // The app id is registered with the SDK before the request is sent, using the appid
        // returned by the server.
        wxApi.registerApp(request.appId);
        wxApi.sendReq(request);
        // Set only after sendReq, so the next onResume knows the user is coming back from WeChat.
        waitingWxPay = true;
    }

    /**
     * 开始支付宝支付
     */
    private void startAlipay(final String alipay) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts its result
        // map to payHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipayTask = new PayTask(ConfirmCreatePayActivity.this);
                // The false argument asks the SDK not to show its own loading dialog.
                Map<String, String> result = alipayTask.payV2(alipay, false);
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built with the no-argument constructor while the activity is being constructed, so messages
     * are handled on the main thread's looper.
     */
    private Handler payHandler = new Handler() {
        int resultStatus = 0;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PAY_RESULT) {
                // The string status is parsed to an int; for example "9000" gives the success
                // text, "6001" the cancel text, and "8000" falls to the default text.
                resultStatus = Integer.parseInt(((Map<String, String>) msg.obj).get("resultStatus").toString());
                String resultInfo = "";
                switch (resultStatus) {
                    case RESULT_SUCCESS:
                        resultInfo = "支付成功！";
                        break;
                    case RESULT_CANCEL:
                        resultInfo = "支付取消！";
                        break;
                    case RESULT_FAILED:
                        resultInfo = "支付失败！";
                        break;
                    default:
                        resultInfo = "支付异常！";
                        break;
                }
                Utils.showToast(null, resultInfo);
                missPopView();
                // Whatever the status, PAY_LOOK simply closes the page; other types open the mall
                // order list after 300 ms.
                if (payType.equals("PAY_LOOK")) {
                    finish();
                } else {
                    payHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openMallOrders();
                        }
                    }, 300);
                }


            }
        }

        ;
    };

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on first launch, when the flag is still false. After WeChat, the flow
        // ends on return without reading any payment result.
        if (waitingWxPay) {
            Log.e(LOG_TAG, "用户进行了微信支付的操作");
            missPopView();
            if (payType.equals("PAY_LOOK")) {
                finish();
            } else {
                payHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openMallOrders();
                    }
                }, 300);
            }
            // The flag is cleared so later resumes do not repeat the navigation.
            waitingWxPay = false;
        }
    }

    @Override
    public void onSuccess(Object t, int what) {
        // The popup is dismissed for every request code, before the switch runs.
        missPopView();
        OrderService re = (OrderService) t;
        switch (what) {
            /** 发起支付的请求 */
            case 290:
                Log.e(LOG_TAG, t.toString());
                String payBankType = payOrder.getPayBank();
                if (payBankType.equals(Pay.PAYBANK_WX.getKey())) {
                    // For WeChat, the transaction data is a JSONObject of signed request fields;
                    // for Alipay it is the order string passed to payV2.
                    startWechatPay((JSONObject) re.getTranData());
                } else if (payBankType.equals(Pay.PAYBANK_ALI.getKey())) {
                    String info = (String) re.getTranData();
                    // The Alipay SDK is launched only when the channel equals PAYCHANNEL_ZFB; any
                    // other Alipay channel does nothing further here.
                    if (payOrder.getPayChannel().equals(Pay.PAYCHANNEL_ZFB.getKey())) {
                        startAlipay(info);
                    }
                } else if (payBankType.equals(Pay.PAYBANK_JNB.getKey())) {
                    //支付成功
                    if (payType.equals("PAY_LOOK")) {
                        // For jnb there is no third-party step. A successful request counts as
                        // paid, and non-PAY_LOOK types toast and open the caff order list after
                        // 300 ms.
                        finish();
                    } else {
                        payHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Utils.showToast(null, "支付成功");
                                openCaffOrders();
                            }
                        }, 300);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 打开我的订单的caff页
     */
    private void openCaffOrders() {
        // The refresh broadcast goes out before the order page opens, so receivers can reload
        // their lists.
        sendRefreshBroadcast();
        Intent intent = new Intent(ConfirmCreatePayActivity.this, MyOrderActivity.class);
        // The extra is the tab radio id that the order page uses to pick the caff tab.
        intent.putExtra("type", R.id.myorder_rb_caff);
        startActivity(intent);
        finish();
    }

    /**
     * 打开我的订单的商城页
     */
    private void openMallOrders() {
        sendRefreshBroadcast();
        Intent intent = new Intent(ConfirmCreatePayActivity.this, MyOrderActivity.class);
        intent.putExtra("type", R.id.myorder_rb_mall);
        startActivity(intent);
        finish();
    }

    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        // The action string is "320", and receivers must register for that exact value.
        intent.setAction(String.valueOf(320));
        sendBroadcast(intent);
    }

    @Override
    public void onFaile(Object throwable, int what) {
        super.onFaile(throwable, what);
        // ResponseContent failures are left to the base class. Other failures dismiss the popup
        // and toast. Only request code 289 navigates, and request code 290 gets the toast alone.
        if (!(throwable instanceof ResponseContent)) {
            missPopView();
            Utils.showToast(null, String.valueOf(throwable));
            switch (what) {
                case 289:
                    //支付失败,跳转用户的订单,同时刷新
                    if (payOrder.getPayBank().equals(Pay.PAYBANK_JNB.getKey())) {
                        openCaffOrders();
                    } else {
                        openMallOrders();
                    }
                    break;
            }
        }
    }
}
