/*
 * Lets a signed-in user pay an existing order with one of the payment banks the order allows, then
 * sends them to the order list. loadOrderData reads the order and the optional receiver from the
 * intent extras, and parses the order's supported-channel JSON into payBanks, showing only the
 * matching radio rows. The confirm click copies the chosen bank and its channel into the shared
 * payOrder and calls confirmPay with tag 289. onSuccess then reads payOrder's bank back to decide
 * whether to launch the WeChat SDK, launch the Alipay SDK on a worker thread when the channel
 * matches, or finish at once. WeChat completion is picked up in onResume through the wxPaying flag
 * and Alipay completion through the handler; both lead to gotoMyOrderMall after 300 ms.
 */
package com.oblarel.NewCloudApp.jiuwei58099.pay;

import android.app.Activity;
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
import com.oblarel.NewCloudApp.javabean.ReceiveInfo;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.address.AddressListActivity;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.jiuwei58099.personal.order.MyOrderActivity;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 确认订单
 */
public class ConfirmPayCashActivity extends BaseActivity {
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
    LinearLayout totalLayout;
    RelativeLayout numLayout;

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
    OrderClient orderClient;
    /**
     * Receiver id sent with the payment. It is set from the intent extra or from the address
     * picker result, and stays null when neither supplies one.
     */
    String receiveInfoId;

    //处理支付返回的结果
    private final  int MSG_PAY_RESULT = 0x100;
    private final  int RESULT_SUCCESS = 9000;//成功
    private final  int RESULT_CANCEL = 6001;//用户中断
    private final  int RESULT_FAIL = 4000;//订单支付失败

    //该商品支持的支付方式
    Map<String, String> payBanks = new HashMap<>();
    /**
     * Single request object reused across confirm clicks and filled before confirmPay is called.
     * onSuccess and onFaile read its bank back to choose the next step, so it must still hold the
     * bank of the request being answered. payBanks above maps each supported bank key to the
     * channel value parsed for it.
     */
    OrderClient payOrder = new OrderClient();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pay);

        orderSender = new OrderPresenter(this);

        // initViews must run before bindListeners and loadOrderData, because both dereference the
        // view fields it assigns.
        initViews();
        bindListeners();
        loadOrderData();
    }

    private void loadOrderData() {
        titleView.setText("确认支付");

        Intent intent = getIntent();
        // The order extra is required, and without it the screen shows a toast and finishes. The
        // receiver extra is optional, and when it is absent only the address block is hidden.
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

            //获取支付方式
            String payChannelManner = String.valueOf(orderClient.getSupportPayChannelManner());
            Log.e(TAG, "该商品支持的支付方式" + payChannelManner);

            try {

                // The supported-channel value must be a JSON object keyed by payment bank. For
                // example, an object holding only the WeChat key yields one payBanks entry, shows
                // only the WeChat row and hides the other two rows.
                JSONObject payBanksjo = new JSONObject(payChannelManner);
                if (payBanksjo.has(Pay.PAYBANK_WX.getKey())){
                    payBanks.put(Pay.PAYBANK_WX.getKey(), payBanksjo.getString(Pay.PAYBANK_WX.getKey()));
                    wechatRadio.setVisibility(View.VISIBLE);
                    wechatLayout.setVisibility(View.VISIBLE);
                } else {
                    wechatRadio.setVisibility(View.GONE);
                    wechatLayout.setVisibility(View.GONE);
                }

                if (payBanksjo.has(Pay.PAYBANK_ALI.getKey())) {
                    payBanks.put(Pay.PAYBANK_ALI.getKey(), payBanksjo.getString(Pay.PAYBANK_ALI.getKey()));
                    alipayRadio.setVisibility(View.VISIBLE);
                    alipayLayout.setVisibility(View.VISIBLE);
                } else{
                    // Clears any selected radio, so the confirm handler sees -1 until the user
                    // picks a visible row.
                    payGroup.clearCheck();
                    alipayRadio.setVisibility(View.GONE);
                    alipayLayout.setVisibility(View.GONE);
                }

                if (payBanksjo.has(Pay.PAYBANK_JNB.getKey())) {
                    payBanks.put(Pay.PAYBANK_JNB.getKey(), payBanksjo.getString(Pay.PAYBANK_JNB.getKey()));
                    jnbRadio.setVisibility(View.VISIBLE);
                    jnbLayout.setVisibility(View.VISIBLE);
                } else {
                    jnbRadio.setVisibility(View.GONE);
                    jnbLayout.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                // On malformed JSON, rows handled before the failure keep the visibility just set,
                // later rows keep their layout default, and payBanks holds only the keys put
                // before the exception.
                e.printStackTrace();
                Log.e(TAG, "支付方式解析异常" + e.getMessage());
            }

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
                ConfirmPayCashActivity.this.finish();
            }
        });
        // Tapping anywhere on a row checks its radio, so the whole row acts as the option within
        // payGroup.
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatRadio.setChecked(true);
            }
        });
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayRadio.setChecked(true);
            }
        });
        jnbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jnbRadio.setChecked(true);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Checks run in order: network, then login, then a selection. -1 is the RadioGroup
                // value for nothing checked.
                int checkedRadioButtonId = payGroup.getCheckedRadioButtonId();
                if (!Utils.isLinkNet()) {
                    NoNetworkDialog.showNoNetworkDialog(ConfirmPayCashActivity.this).show();
                } else if (!Utils.isLogin()) {
                    startActivity(new Intent(ConfirmPayCashActivity.this, LoginActivity.class));
                } else if (checkedRadioButtonId == -1) {
                    Utils.showToast(null, "请选择支付方式");

                } else {

                    //确认申请订单,
                    //根据支付方式判断处理过程
                    switch (checkedRadioButtonId) {
                        // The channel comes from payBanks, so it is the value parsed for that bank
                        // in loadOrderData. The bank key itself is what onSuccess and onFaile
                        // compare later.
                        case R.id.confirmorder2_rb_wechat:
                            payOrder.setPayChannel(payBanks.get(Pay.PAYBANK_WX.getKey()));
                            payOrder.setPayBank(Pay.PAYBANK_WX.getKey());
                            break;
                        case R.id.confirmorder2_rb_alipay:
                            payOrder.setPayChannel(payBanks.get(Pay.PAYBANK_ALI.getKey()));
                            payOrder.setPayBank(Pay.PAYBANK_ALI.getKey());
                            break;
                        case R.id.confirmorder2_rb_jnb:
                            payOrder.setPayChannel(payBanks.get(Pay.PAYBANK_JNB.getKey()));
                            payOrder.setPayBank(Pay.PAYBANK_JNB.getKey());
                            break;
                    }

                    // Set after the bank on every request: the order number, the current user id,
                    // the fixed transaction type and the receiver id, which may be null if no
                    // address was given.
                    payOrder.setOrderNo(orderClient.getOrderNo());
                    payOrder.setBuyerId(Utils.getUid());
                    payOrder.setTransType("ZF");
                    payOrder.setReceiveInfoId(receiveInfoId);

                    // The popup is shown before the request. It is dismissed by missPopView in
                    // onFaile, in onResume after WeChat, or in the Alipay handler.
                    ConfirmPayCashActivity.this.showPopView();
                    // Tag 289 comes back in onSuccess or onFaile to identify this request.
                    orderSender.confirmPay(289, payOrder);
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
        totalLayout = (LinearLayout) findViewById(R.id.confirmorder2_ll_total);
        numLayout = (RelativeLayout) findViewById(R.id.confirmorder2_ll_num);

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

    }

    @Override
    public void onSuccess(Object body, int tag) {
        // Dispatches on the request tag. Tag 118 is treated as a completed payment. Tag 289 is the
        // confirmPay reply, and its handling depends on the bank stored in payOrder.
        switch (tag) {
            case 118:
                Utils.showToast(null,"支付成功");
                gotoMyOrderCaff();
                break;
            case 289:
                OrderService service = (OrderService) body;
                String payBank = payOrder.getPayBank();
                // For WeChat the reply's transaction data is cast to a JSONObject holding the
                // prepay fields. For Alipay it is cast to the order string the SDK takes.
                if (payBank.equals(Pay.PAYBANK_WX.getKey())) {
                    JSONObject tranData = (JSONObject) service.getTranData();
                    startWxPay(tranData);
                } else if (payBank.equals(Pay.PAYBANK_ALI.getKey())){
                    String tranData = (String) service.getTranData();
                    if (payOrder.getPayChannel().equals(Pay.PAYCHANNEL_ZFB.getKey())) {
                        //原生支付宝调起
                        startAliPay(tranData);
                    }
                } else if (payBank.equals(Pay.PAYBANK_JNB.getKey())) {
                    // The jnb bank needs no external app, so a successful reply is treated as paid
                    // straight away.
                    Utils.showToast(null,"支付成功");
                    gotoMyOrderCaff();
                }

                break;
            default:
        }
    }

    /**
     * Both order-list helpers broadcast the refresh action, open MyOrderActivity on a given tab
     * through the type extra, then finish this screen.
     */
    private void gotoMyOrderCaff() {
        sendOrderBroadcast();
        Intent intent = new Intent(this, MyOrderActivity.class);
        intent.putExtra("type", R.id.myorder_rb_caff);
        startActivity(intent);
        finish();
    }

    private void gotoMyOrderMall() {
        sendOrderBroadcast();
        Intent intent = new Intent(this, MyOrderActivity.class);
        intent.putExtra("type", R.id.myorder_rb_mall);
        startActivity(intent);
        finish();
    }

    private void sendOrderBroadcast() {
        Intent intent  = new Intent();
        // The action is the number 320 as a string, so receivers must register for that same
        // string.
        intent.setAction(String.valueOf(320));
        sendBroadcast(intent);
    }

    @Override
    public void onFaile(Object body, int tag) {
        super.onFaile(body, tag);
        // The base class sees every failure first. Only bodies that are not ResponseContent are
        // handled here, and their string form becomes the toast text.
        if (!(body instanceof ResponseContent)) {
            missPopView();
            Utils.showToast(null,String.valueOf(body));
            switch (tag) {
                case 118:
                    gotoMyOrderCaff();
                    break;
                case 289:
                    // A failed jnb payment goes to the caff tab, while WeChat and Alipay failures
                    // go to the mall tab.
                    if (payOrder.getPayBank().equals(Pay.PAYBANK_JNB.getKey())) {
                        gotoMyOrderCaff();
                    } else {
                        gotoMyOrderMall();
                    }
                    break;
            }
        }
    }


    /**
     *  =====================================微信支付代码===================================
     */

    //微信支付的实例
    final IWXAPI wxApi = WXAPIFactory.createWXAPI(MyApplication.getInstance(), null);
    /**
     * Set only once a WeChat request has been sent. The next onResume, such as on returning from
     * the WeChat app, treats the payment as ended and clears the flag.
     */
    boolean wxPaying = false;
    @Override
    protected void onResume() {
        super.onResume();
        //判断是否微信支付的状态
        if (wxPaying) {
            Log.e(TAG, "用户进行了微信支付的操作");
            missPopView();

            // Navigation runs 300 ms later on a Handler bound to the main thread.
            new Handler().postDelayed(new Runnable(){

                public void run() {
                    //跳转到订单列表页面
                    ConfirmPayCashActivity.this.gotoMyOrderMall();
                }

            }, 300);
            // Reset here rather than in the runnable, so another resume within the delay does not
            // post a second navigation.
            wxPaying = false;
        }
    }

    private void handleWxPayResponse(JSONObject tranData) {
    }

    private void startWxPay(JSONObject jo) {
        PayReq req = new PayReq();
        try {
            // Keys follow the WeChat prepay fields. If one is missing, nothing is sent.
            req.appId = jo.getString("appid");
            req.partnerId = jo.getString("partnerid");
            req.prepayId = jo.getString("prepayid");
            req.packageValue = jo.getString("package");
            req.nonceStr = jo.getString("noncestr");
            req.timeStamp = jo.getString("timestamp");
            req.sign = jo.getString("sign");

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "解析数据出现异常");
            return;
        }

        // The app id from the reply is registered right before sending. wxPaying is set only when
        // parsing succeeded and this point was reached.
        wxApi.registerApp(req.appId);
        wxApi.sendReq(req);

        //调起之后，修改wxPaying
        wxPaying = true;
    }

    private void clearPayState() {
    }


    /**
     *  =====================================原生支付宝支付代码===================================
     */

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The handler was created on the main thread as an activity field, so its messages run
            // there; views and toasts are touched here rather than in the pay thread.
            if (msg.what == MSG_PAY_RESULT) {
                // payV2 returns a map whose resultStatus is a numeric string. For example, 6001
                // maps to the cancel text, and any code other than the three known ones shows the
                // generic error text.
                String resultStatus = ((Map<String, String>) msg.obj).get("resultStatus").toString();
                int result = Integer.parseInt(resultStatus);
                String resultText = null;
                switch (result) {
                    case RESULT_SUCCESS:
                        resultText = "支付成功！";
                        break;
                    case RESULT_FAIL:
                        resultText = "支付失败！";
                        break;
                    case RESULT_CANCEL:
                        resultText = "支付取消！";
                        break;
                    default:
                        resultText = "支付异常！";
                        break;
                }
                Utils.showToast(null, resultText);
                ConfirmPayCashActivity.this.missPopView();
                // Every outcome, success or not, leads to the mall order list after 300 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gotoMyOrderMall();
                    }
                }, 300);
            }
        }
    };


    private void startAliPay(final String payInfo) {
        Log.e(TAG, "接入原生支付宝");
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands
                // its result map to the handler as MSG_PAY_RESULT.
                PayTask alipay = new PayTask(ConfirmPayCashActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, false);
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    private void handleAliPayResponse(JSONObject tranData) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the address picker with code 123 replaces the receiver
        // shown and the id sent with the next confirm.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            ReceiveInfo info = (ReceiveInfo) data.getSerializableExtra("info");
            receiveInfoId = info.getReceiveId();
            userView.setText(info.getName());
            phoneView.setText(info.getPhone());
            addressView.setText(info.getAddress());
        }
    }
}
