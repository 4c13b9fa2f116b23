/*
 * Lets the user fill in an order for one goods item received as a serialized OrderClient extra,
 * choose a quantity and a delivery address, and submit it. onCreate creates the two presenters,
 * binds the views, reads the incoming goods in initData and then wires the click handlers. Address
 * data comes back in two ways: the default-address load returns through onSuccess with type 400,
 * and the address list returns through onActivityResult with request code 123. Both set
 * receiveInfo, receiveId and addressReady, and addressReady gates submission. On submit, CAFF
 * goods go straight to ConfirmPayJNBActivity, while MALL goods are first sent to the server under
 * type 288 and reach ConfirmPayCashActivity only when onSuccess reports the created order.
 */
package com.oblarel.NewCloudApp.jiuwei58099.pay;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.dispatch.OrderPresenter;
import com.oblarel.NewCloudApp.dispatch.ReceivePresenter;
import com.oblarel.NewCloudApp.dispatch.api.OrderActions;
import com.oblarel.NewCloudApp.dispatch.api.ReceiveActions;
import com.oblarel.NewCloudApp.javabean.OrderClient;
import com.oblarel.NewCloudApp.javabean.ReceiveInfo;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.address.AddressListActivity;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.utils.LocationUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 创建订单页面
 *
 */
public class CreateOrderActivity extends BaseActivity {
    private static final String TAG = "CreateOrderActivity---";
    ImageButton backButton;
    TextView titleView;
    TextView userView;
    TextView phoneView;
    TextView addressView;
    LinearLayout addressLayout;
    TextView goodsNameView;
    TextView priceView;
    TextView numView;
    TextView totalAmountView;
    TextView totalNumView;
    TextView submitView;
    EditText remarkView;
    TextView reduceView;
    TextView addView;
    //用于接收订单信息传递
    private OrderClient goodsOrder;
    //用于传递到确认支付界面
    OrderClient orderClient;
    //收货地址编号
    String receiveId;
    /**
     * Null until a default address loads or one is picked. It is still passed as the receiveInfo
     * extra to either payment screen, so goods that need no delivery forward null.
     */
    ReceiveInfo receiveInfo = null;
    /**
     * Both presenters get this activity and report back through onSuccess and onFaile, using the
     * type code passed with each request.
     */
    ReceiveActions addressPresenter;
    OrderActions orderPresenter;
    //默认1件商品
    int quantity = 1;
    //标识地址是否准备好了
    boolean addressReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order);
        // The presenters are created before initData because initData may call loadDefaultAddress
        // straight away.
        addressPresenter = new ReceivePresenter(this);
        orderPresenter = new OrderPresenter(this);
        // initViews must run first, because initData and the listeners write to the views it looks
        // up.
        initViews();
        initData();
        setListeners();

    }

    private void setListeners() {
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), AddressListActivity.class);
                // Request code 123 is what onActivityResult matches to take the chosen address.
                startActivityForResult(intent, 123);
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check runs before the login check, so an offline user gets the
                // dialog instead of the login screen.
                if (!Utils.isLinkNet()) {
                    NoNetworkDialog.showNoNetworkDialog(CreateOrderActivity.this).show();
                    return;
                }
                if (!Utils.isLogin()) {
                    startActivity(new Intent(CreateOrderActivity.this, LoginActivity.class));
                    return;
                }

                // addressReady is true only once an address has been loaded or picked, or once
                // initData found the goods need no delivery. Goods types other than CAFF and MALL
                // fall to default and do nothing.
                if (addressReady) {
                    switch (goodsOrder.getType()) {
                        case "CAFF":
                            //咖啡的金币商品
                            goToJnbPay();
                            break;
                        case "MALL":
                            //商超的现金商品
                            submitMallOrder();
                            break;
                        default:
                            break;
                    }
                } else {
                    Utils.showToast(null, "信息不完整，不允许提交");
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        reduceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsOrder == null) {
                    return;
                }
                // At quantity 2 a tap drops it to 1 and swaps in the order_reduce_down background.
                // At 1 the count stays the same, but the totals below are still recomputed.
                if (quantity > 1) {
                    quantity--;
                    numView.setText(quantity + "");
                    if (quantity <= 1) {
                        reduceView.setBackground(getResources().getDrawable(R.drawable.order_reduce_down));
                    }
                }

                // The total is rebuilt from the unit price string each time. For example, "12.50"
                // times 3 gives 37.50, because BigDecimal keeps the price's scale and no rounding
                // is applied.
                BigDecimal totalAmount = new BigDecimal(goodsOrder.getPrice()).multiply(BigDecimal.valueOf(quantity));
                totalAmountView.setText(totalAmount + "");
                // The total-count label copies numView after numView has already been updated, so
                // the two stay equal.
                totalNumView.setText(numView.getText().toString());
            }
        });
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsOrder == null) {
                    return;
                }
                quantity++;
                // Any increment from 1 or more reaches at least 2, so the reduce button is always
                // shown as usable here.
                if (quantity > 1) {
                    reduceView.setBackground(getResources().getDrawable(R.drawable.order_reduce_up));
                }
                numView.setText(quantity + "");
                BigDecimal totalAmount = new BigDecimal(goodsOrder.getPrice()).multiply(BigDecimal.valueOf(quantity));
                totalAmountView.setText(totalAmount + "");
                totalNumView.setText(numView.getText().toString());
            }
        });
    }

    /**
     * Builds a local OrderClient holding the goods, count, unit price and total, then hands it to
     * ConfirmPayJNBActivity together with receiveInfo, with no server call. For example, price 5
     * and count 4 give a total of 20. The finish() call removes this screen, so pressing back does
     * not return to the filled form.
     */
    private void goToJnbPay() {
        BigDecimal price = new BigDecimal(goodsOrder.getPrice());
        int num = Integer.parseInt(numView.getText().toString());
        orderClient = new OrderClient();
        orderClient.setTitle("商品");
        orderClient.setReceiveInfoId(receiveId);
        orderClient.setMessage(remarkView.getText().toString());
        orderClient.setGoodsNo(goodsOrder.getGoodsNo());
        orderClient.setGoodsNum(String.valueOf(num));
        orderClient.setPrice(String.valueOf(price));
        orderClient.setTotalAmout(String.valueOf(price.multiply(BigDecimal.valueOf(num))));
        orderClient.setGoodsName(goodsOrder.getGoodsName());
        //跳转到金牛币支付界面
        Intent intent = new Intent(this, ConfirmPayJNBActivity.class);
        intent.putExtra("orderClient", orderClient);
        intent.putExtra("receiveInfo", receiveInfo);
        startActivity(intent);
        finish();
    }

    /**
     * Sends the full order to the server under type 288 but keeps only the title and count in the
     * field orderClient. The server's reply in onSuccess then fills in that field's order number,
     * amounts, name and pay channels before it is forwarded.
     */
    private void submitMallOrder() {
        //1.封装金额数量等信息，以便创建Order
        BigDecimal price = new BigDecimal(goodsOrder.getPrice());
        int num = Integer.parseInt(numView.getText().toString());
        // This local variable shadows the field. It is the request body, while this.orderClient
        // below is the object that gets forwarded to the payment screen.
        OrderClient orderClient = new OrderClient();
        orderClient.setReceiveInfoId(receiveId);//收货地址编号
        orderClient.setLocation(LocationUtils.getLocal());//获取用户位置
        orderClient.setOrderNo(Utils.getOrderNo());//订单号
        orderClient.setBuyerId(Utils.getUid());//买家编号
        orderClient.setTransType("ZF");//设置订单交易类型
        orderClient.setReserved1(remarkView.getText().toString());//设置订单备注
        orderClient.setTotalAmout(String.valueOf(price.multiply(BigDecimal.valueOf(num))));//商品总金额
        orderClient.setGoodsName(goodsOrder.getGoodsName());//商品名称
        orderClient.setGoodsNo(goodsOrder.getGoodsNo());//商品编号
        orderClient.setGoodsNum(String.valueOf(num));//商品数量
        orderClient.setPrice(String.valueOf(price));//商品单价
        //本地留存订单信息
        this.orderClient = new OrderClient();
        this.orderClient.setTitle("商品");
        this.orderClient.setGoodsNum(String.valueOf(num));
        //2.向服务器提交Order
        submitView.setClickable(false);
        showPopView();
        orderPresenter.createOrder(288, orderClient);
    }
    /**
     * Shows the goods name and price from the orderClient extra, with the total starting at one
     * unit price. A needDelivery of "1" shows the address block and starts the default-address
     * load; any other value hides the block and marks the form ready. Without the extra,
     * goodsOrder stays null, which the plus and minus handlers check for. addressReady also stays
     * false, so submit only shows the incomplete-information toast.
     */
    private void initData() {
        titleView.setText("填写订单");//初始化界面文字
        Intent intent = getIntent();
        if (intent != null && intent.getSerializableExtra("orderClient") != null) {
            goodsOrder = (OrderClient) intent.getSerializableExtra("orderClient");
            goodsNameView.setText(goodsOrder.getGoodsName());
            priceView.setText(goodsOrder.getPrice());
            totalAmountView.setText(goodsOrder.getPrice());
            numView.setText(String.valueOf(quantity));
            reduceView.setBackground(getResources().getDrawable(R.drawable.order_reduce_down));
            if (goodsOrder.getNeedDelivery().equals("1")) {
                addressLayout.setVisibility(View.VISIBLE);
                // The popup covers the load. onSuccess or onFaile dismisses it when the type 400
                // result arrives.
                showPopView();
                //加载默认收货地址
                addressPresenter.loadDefaultAddress(400);
            } else {
                addressLayout.setVisibility(View.GONE);
                addressReady = true;//标记数据准备好了
            }

        } else {
            Utils.showToast(null, "传值错误,请重试！");
        }

    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.common_top_ib_back);
        titleView = (TextView) findViewById(R.id.common_top_tv_title);
        userView = (TextView) findViewById(R.id.confirmpay_call_tv_user);
        phoneView = (TextView) findViewById(R.id.confirmpay_call_tv_phone);
        addressView = (TextView) findViewById(R.id.confirmpay_call_tv_address);
        addressLayout = (LinearLayout) findViewById(R.id.confirmpay_call_ll_adress);
        goodsNameView = (TextView) findViewById(R.id.confirmpay_call_tv_goodsname);
        priceView = (TextView) findViewById(R.id.confirmpay_call_tv_price);
        numView = (TextView) findViewById(R.id.confirmpay_call_tv_num);
        totalAmountView = (TextView) findViewById(R.id.confirmpay_call_tv_totalamount);
        totalNumView = (TextView) findViewById(R.id.confirmpay_call_tv_totalnum);
        submitView = (TextView) findViewById(R.id.confirmpay_call_tv_submit);
        remarkView = (EditText) findViewById(R.id.confirmpay_call_tv_remark);
        reduceView = (TextView) findViewById(R.id.confirmpay_call_tv_reduce);
        addView = (TextView) findViewById(R.id.confirmpay_call_tv_add);
    }

    /**
     * The popup is dismissed first for every type, and then the work is chosen by the type code
     * that was given to the presenter.
     */
    @Override
    public void onSuccess(Object obj, int type) {
        missPopView();
        switch (type) {
            case 288://下单成功
                submitView.setClickable(true);
                missPopView();
                // For type 288 the result is a JSONObject. A missing key throws JSONException,
                // which is logged; the fields set before that key are kept, and the screen still
                // moves on to cash payment.
                JSONObject data = (JSONObject) obj;
                try {
                    orderClient.setOrderNo(data.getString("orderNo"));
                    orderClient.setTotalAmout(data.getString("totalAmt"));
                    orderClient.setGoodsName(data.getString("goodsName"));
                    orderClient.setPrice(data.getString("goodsPrice"));
                    // The pay-channel object is stored as its JSON text so it can travel inside
                    // the serializable OrderClient.
                    orderClient.setSupportPayChannelManner(data.getJSONObject("supportPayChannelManner").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "解析订单信息出现错误" + e.getMessage());
                }

                //跳转到现金币支付界面
                Intent intent = new Intent(this, ConfirmPayCashActivity.class);
                intent.putExtra("orderClient", orderClient);
                intent.putExtra("receiveInfo", receiveInfo);
                startActivity(intent);
                finish();
                break;
            case 400://获取到默认的收获地址
                Log.e(TAG, "获取默认收货地址");
                // A null result leaves addressReady false, so the user must pick an address from
                // the list before the order can be submitted.
                if (obj != null) {
                    receiveInfo = (ReceiveInfo) obj;
                    //展示信息
                    userView.setText(receiveInfo.getName());
                    phoneView.setText(receiveInfo.getPhone());
                    addressView.setText(receiveInfo.getAddress());
                    receiveId = receiveInfo.getReceiveId();//保存收货地址编号
                    addressReady = true;
                }


                break;
            default:
                break;
        }
    }

    /**
     * Every failure dismisses the popup, but only a type 288 failure makes the submit button
     * clickable again.
     */
    @Override
    public void onFaile(Object obj, int type) {
        super.onFaile(obj, type);
        // A ResponseContent failure shows no toast, but the submit button is usable again.
        if (!(obj instanceof ResponseContent)) {
            Utils.showToast(null, obj.toString());
        }
        missPopView();
        switch (type) {
            case 288:
                submitView.setClickable(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the address list is taken. A cancelled pick keeps the previous
        // address and the previous readiness.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            //选择了一个收货地址
            receiveInfo = (ReceiveInfo) data.getSerializableExtra("info");
            receiveId = receiveInfo.getReceiveId();//保存收货地址编号
            userView.setText(receiveInfo.getName());
            phoneView.setText(receiveInfo.getPhone());
            addressView.setText(receiveInfo.getAddress());
            addressReady = true;
        }
    }
}
