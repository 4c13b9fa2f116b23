/*
 * Collects a name, phone and quantity for the membership, checks them and asks the order presenter
 * to create an order. Each confirm tap builds two OrderClient objects. The first is sent to the
 * server. The second is kept in mOrderClient to carry the title, "name|phone" and count to the
 * payment page. On the reply, onSuccess copies the order number, total, price and pay channels
 * from the JSON into mOrderClient, opens the payment confirmation screen and finishes this one.
 * onFaile re-enables the button.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal.doholder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.oblarel.NewCloudApp.dispatch.OrderPresenter;
import com.oblarel.NewCloudApp.dispatch.api.OrderActions;
import com.oblarel.NewCloudApp.javabean.OrderClient;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.pay.ConfirmPayCashActivity;
import com.oblarel.NewCloudApp.utils.LocationUtils;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinClubChoiceActivity extends BaseActivity {


    Button mButtonConfirm;
    EditText mEditTextName, mEditTextPhone, mEditTextCount;
    ImageButton mImageButtonBack;
    OrderActions mOrderMallPrenInter;
    /**
     * The unit price is a double, so amounts are sent in String.valueOf(double) form, for example
     * "1535.0".
     */
    private double price = 1535;
    private String goodsNo = "BP01";
    private String goodsTitle = "1535会员";
    /**
     * Created on each confirm tap and completed in onSuccess, so onSuccess relies on a tap having
     * run first.
     */
    OrderClient mOrderClient;
    private static final String TAG = "JoinClubChoiceAct---";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_club_choice);
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        mOrderMallPrenInter = new OrderPresenter(this);
        findView();
        initData();
        setAdapter();
        setListener();
    }

    private void setListener() {
        mImageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String name = mEditTextName.getText().toString();
                // The length check uses the trimmed name, but the untrimmed text is what gets
                // sent. For example, "  Li  " passes and is stored with its spaces.
                if (name.trim().length() > 10 || name.trim().length() < 1) {
                    Utils.showToast(null, "请输入正确姓名");
                    return;
                }

                String phone = mEditTextPhone.getText().toString();
                if (!Utils.isMobileNum(phone)) {
                    Utils.showToast(null, "请输入正确手机号");
                    return;
                }

                int count;
                try {
                    // Empty input, letters and values beyond int range such as "99999999999" all
                    // throw and become 0. A negative number like "-2" parses and is then rejected
                    // by the check below.
                    count = Integer.parseInt(String.valueOf(mEditTextCount.getText()));
                } catch (NumberFormatException e) {
                    // 非数字或空输入按无效份数处理
                    count = 0;
                }
                if (count <= 0) {
                    Utils.showToast(null, "请输入正确购买份数");
                    return;
                }
                OrderClient orderClient = new OrderClient();
                orderClient.setLocation(LocationUtils.getLocal());//位置
                orderClient.setOrderNo(Utils.getOrderNo());//订单号
                orderClient.setBuyerId(Utils.getUid());//用户id
                orderClient.setTransType("ZF");//交易方式
                // The total is the count times the unit price as a double, so a count of 2 gives
                // "3070.0".
                orderClient.setTotalAmout(String.valueOf(count * price));//订单总额
                orderClient.setGoodsName(goodsTitle);//商品名称
                orderClient.setGoodsNo(goodsNo);//商品号
                orderClient.setGoodsNum(String.valueOf(count));//商品数量
                orderClient.setPrice(String.valueOf(price));//商品价格//单价
                // Reserved1 carries the name and phone joined by "|", the same string that is
                // later set as mOrderClient's goods name.
                orderClient.setReserved1(name + "|" + phone);//描述  姓名|手机号
                orderClient.setName(name);
                orderClient.setPhone(phone);

                mOrderClient = new OrderClient();
                mOrderClient.setTitle(goodsTitle);
                mOrderClient.setGoodsName(name + "|" + phone);
                mOrderClient.setGoodsNum(String.valueOf(count));

                // With no network only the dialog shows: the button stays clickable and no popup
                // or request is made.
                if (!Utils.isLinkNet()) {
                    // 网络连接失败
                    NoNetworkDialog.showNoNetworkDialog(JoinClubChoiceActivity.this).show();
                } else {
                    // Blocks repeat submits. onSuccess or onFaile makes the button clickable again.
                    mButtonConfirm.setClickable(false);
                    showPopView();
                    mOrderMallPrenInter.createOrder(288, orderClient);
                }

            }
        });
    }

    private void setAdapter() {

    }

    private void initData() {
    }

    private void findView() {
        mEditTextName = (EditText) findViewById(R.id.joinclubchoice_et_name);
        mEditTextPhone = (EditText) findViewById(R.id.joinclubchoice_et_phone);
        mEditTextCount = (EditText) findViewById(R.id.joinclubchoice_et_count);
        mButtonConfirm = (Button) findViewById(R.id.joinclubchoice_bt_comfirm);
        mImageButtonBack = (ImageButton) findViewById(R.id.joinclubchoice_ib_back);
    }

    @Override
    public void onSuccess(Object object, int codeState) {
        missPopView();
        mButtonConfirm.setClickable(true);
        // The success object is expected to be a JSONObject carrying orderNo, totalAmt, goodsPrice
        // and a supportPayChannelManner object.
        JSONObject jsonObject = (JSONObject) object;
        // A missing key stops the remaining fields from being set, and the payment page is not
        // opened.
        try {
            mOrderClient.setOrderNo(jsonObject.getString("orderNo"));
            mOrderClient.setTotalAmout(jsonObject.getString("totalAmt"));
            mOrderClient.setPrice(jsonObject.getString("goodsPrice"));
            // The pay-channel object is passed on as its JSON text.
            mOrderClient.setSupportPayChannelManner(jsonObject.getJSONObject("supportPayChannelManner").toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "解析订单信息出现错误" + e.getMessage());
            return;
        }
        Log.e(TAG, "购买会员是传递的参数" + mOrderClient.toString());
        Intent intent = new Intent(JoinClubChoiceActivity.this, ConfirmPayCashActivity.class);
        // OrderClient goes as an Intent extra, so it has to be Parcelable or Serializable.
        intent.putExtra("orderClient", mOrderClient);
        SPUtils.remove(Utils.getUid(), "juxiu_user");
        startActivity(intent);
        // Finishing here means that backing out of the payment page returns to the screen that
        // opened this form, not to the form itself.
        finish();
    }

    @Override
    public void onFaile(Object object, int codeState) {
        super.onFaile(object, codeState);
        mButtonConfirm.setClickable(true);
        missPopView();
        // Every failure re-enables the button. Only failures that are not ResponseContent are
        // toasted, as their String.valueOf text.
        if (!(object instanceof ResponseContent)) {
            Utils.showToast(null, String.valueOf(object));
        }
    }
}
