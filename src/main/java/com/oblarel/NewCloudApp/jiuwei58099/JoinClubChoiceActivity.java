/*
 * Collects a name, a mobile number and a share count, builds an OrderClient for a fixed item
 * priced at unitPrice per share, and submits it with request code 288 through an
 * OrderRequestHandler that calls back into this activity. The confirm click checks the three
 * fields in order and stops with a toast at the first bad one. The built order is kept in the
 * orderClient field, so onSuccess can pass it, together with the returned OrderService, to
 * ConfirmOrderActivity before closing this screen.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.oblarel.NewCloudApp.request.contract.OrderRequestHandler;
import com.oblarel.NewCloudApp.request.OrderRequestHandlerImpl;
import com.oblarel.NewCloudApp.listener.ResponseCallback;
import com.oblarel.NewCloudApp.javabean.OrderClient;
import com.oblarel.NewCloudApp.javabean.OrderService;
import com.oblarel.NewCloudApp.utils.LocationUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.LoadingDialog;

public class JoinClubChoiceActivity extends BaseActivity implements ResponseCallback {

    private static final String TAG = "JoinClubChoiceAct---";

    EditText nameEdit;
    EditText phoneEdit;
    EditText countEdit;
    Button confirmButton;
    ImageButton backButton;

    OrderRequestHandler orderRequestHandler;

    OrderClient orderClient;

    /**
     * A fixed price per share and fixed item codes, written into every order. unitPrice times the
     * entered count gives the total.
     */
    private double unitPrice = 1535;
    private String goodsNo = "BP01";
    private String goodsName = "1535股东";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_club_choice);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        orderRequestHandler = new OrderRequestHandlerImpl(this);
        initViews();
        initState();
        setupOptions();
        setListeners();
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString();
                // The trimmed name must be 1 to 10 characters long. For example, "   " trims to
                // length 0 and is rejected. The untrimmed text is what goes into the order.
                if (name.trim().length() > 10 || name.trim().length() < 1){
                    Utils.showToast(null, "请输入正确姓名");
                    return;
                }

                String phone = phoneEdit.getText().toString();
                if (!Utils.isMobileNum(phone)){
                    Utils.showToast(null, "请输入正确手机号");
                    return;
                }

                int count;
                try {
                    count = Integer.parseInt(countEdit.getText()+"");
                } catch (NumberFormatException e) {
                    // 份数为空或不是数字时按无效份数处理
                    count = 0;
                }
                // Zero, negative numbers and unparsable text all stop here. A number outside int
                // range also throws while parsing and becomes 0.
                if (count <= 0){
                    Utils.showToast(null, "请输入正确购买份数");
                    return;
                }

                OrderClient orderClient = new OrderClient();
                orderClient.setLocation(LocationUtils.getLocal());
                orderClient.setOrderNo(Utils.getOrderNo());
                orderClient.setBuyerId(Utils.getUid());
                orderClient.setTransType("ZF");
                orderClient.setOriginalOrderNo("");
                // The total is unitPrice times count, turned into text through double
                // concatenation. For example, a count of 2 gives "3070.0", and the price field
                // becomes "1535.0".
                orderClient.setTotalAmout(unitPrice * count+"");
                orderClient.setPayChannel("WX");
                orderClient.setPayBank("ALIPAY");
                orderClient.setGoodsName(goodsName);
                orderClient.setGoodsNo(goodsNo);
                orderClient.setGoodsNum((count)+"");
                orderClient.setPrice(unitPrice+"");
                // Reserved1 holds the name and the phone number joined by a vertical bar.
                orderClient.setReserved1(name+"|"+phone);
                orderClient.setName(name);
                orderClient.setPhone(phone);

                // Stored in the field because onSuccess must forward this same order object. Until
                // this line the local variable hides the field.
                JoinClubChoiceActivity.this.orderClient = orderClient;

                // When offline, only the loading dialog is shown and no request is sent. When
                // online, showLoading comes before the request and is matched by hideLoading in
                // both callbacks for code 288.
                if (!Utils.isLinkNet()){
                    LoadingDialog.getInstance(JoinClubChoiceActivity.this).show();
                }else {
                    showLoading();
                    orderRequestHandler.request(288, orderClient);
                }

            }
        });
    }

    private void setupOptions() {

    }

    private void initState() {

    }

    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.joinclubchoice_et_name);
        phoneEdit = (EditText) findViewById(R.id.joinclubchoice_et_phone);
        countEdit = (EditText) findViewById(R.id.joinclubchoice_et_count);
        confirmButton = (Button) findViewById(R.id.joinclubchoice_bt_comfirm);
        backButton = (ImageButton) findViewById(R.id.joinclubchoice_ib_back);
    }

    @Override
    public void onSuccess(Object data, int type) {
        // The cast runs before the switch, so for any callback type data must be an OrderService.
        OrderService s = (OrderService) data;
        switch (type){
            case 288:
                hideLoading();
                // Both the server's OrderService and the locally built orderClient are forwarded.
                // finish() then removes this form from the back stack.
                Intent i = new Intent(JoinClubChoiceActivity.this, ConfirmOrderActivity.class);
                i.putExtra("orderService", s);
                i.putExtra("orderClient", orderClient);
                startActivity(i);
                finish();
                break;
        }
    }


    @Override
    public void onFailure(Object error, int type) {
        // Only code 288 is handled here: the loading indicator is hidden and the error text is
        // shown as a toast.
        switch (type){
            case 288:
                hideLoading();
                Utils.showToast(null, error+"");
                break;
        }
    }
}
