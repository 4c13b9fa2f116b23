/*
 * Lets a logged-in user order some quantity of one Trade, delivered to a ReceiveInfo address and
 * paid from the extcredits4 value in the cached "juxiu_user" user JSON. onCreate binds the views,
 * fills the goods fields from the "trade" extra, asks the AddressPresenter for a default address
 * under tag 112 and wires the listeners. Results come back through ResponseCallback, and onSuccess
 * dispatches on the same tag. To pick another address the screen opens AddressListActivity with
 * request code 123; the trade is first stored as JSON under "juxiu_temp"/"tempbook" and read back
 * in onActivityResult. Submitting needs an address, enough balance and a confirmation, then sends
 * submitOrder under tag 118.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblarel.NewCloudApp.presenter.AddressPresenterImpl;
import com.oblarel.NewCloudApp.presenter.contract.AddressPresenter;
import com.oblarel.NewCloudApp.callback.ResponseCallback;
import com.oblarel.NewCloudApp.javabean.Order;
import com.oblarel.NewCloudApp.javabean.ReceiveInfo;
import com.oblarel.NewCloudApp.javabean.Trade;
import com.oblarel.NewCloudApp.javabean.UserMsg;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.LoadingDialog;

/**
 * 图书订单编辑
 */

public class EditBookOrderActivity extends BaseActivity implements ResponseCallback
{
    ImageButton backButton;
    TextView usernameView, phoneView, addressView;
    ImageView addressListIcon;
    LinearLayout addressListLayout;
    TextView goodsNameView, goodsPriceView;
    TextView quantityView, totalView, submitView;
    TextView reduceView, addView;
    /**
     * Comes from the intent extra in initData and may be replaced from the "tempbook" JSON in
     * onActivityResult; its price string drives every total.
     */
    Trade trade;
    AddressPresenter orderPresenter;
    /**
     * Stays null until tag 112 returns a non-null address or the address list returns one; its
     * receiveId goes into the submitted Order.
     */
    ReceiveInfo receiveInfo = null;
    /**
     * The reduce listener never takes this below 1, and the add listener sets no upper bound.
     */
    int quantity = 1;
    /**
     * Gates submission; it is set true only in the same steps that assign receiveInfo.
     */
    boolean hasAddress = false;
    /**
     * The default address is requested only while this is true; it is cleared right after that
     * request and when an address arrives from the list.
     */
    boolean needsReceiveInfo = true;
    /**
     * Both login values are read once, when the instance is built, so onResume sees the same
     * values on every call.
     */
    boolean loggedIn = (boolean) SPUtils.get("juxiu_user", "islogin", false);
    String uid = (String) SPUtils.get("juxiu_user", "uid", "");
    Gson gson = new Gson();

    @Override
    public void onResume() {
        super.onResume();

        // Sends the user to LoginActivity and closes this screen when the flag is false or the uid
        // is empty.
        if ( !loggedIn || uid.equals("") )
        {
            startActivity( new Intent(getBaseContext(), LoginActivity.class) );
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_book_order);
        // The presenter must exist before the default-address request below, and it reports back
        // to this activity as the ResponseCallback.
        orderPresenter = new AddressPresenterImpl(this);

        initViews();
        // initData writes into the TextViews, so it has to run after initViews has bound them.
        initData();

        if ( needsReceiveInfo )
        {
            // Tag 112 is echoed back to onSuccess, whose matching case fills the address views.
            orderPresenter.getDefaultAddress(112);
            needsReceiveInfo = false;
        }

        initListeners();
    }

    private void initListeners() {
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no network, only the loading dialog is shown and nothing is sent.
                if ( ! Utils.isLinkNet() ) {
                    LoadingDialog.getInstance(EditBookOrderActivity.this).showDialog();
                }else {
                    if ( hasAddress )
                    {
                        String userinfo = (String) SPUtils.get("juxiu_user", "userinfo", "");
                        UserMsg userMsg = (!userinfo.equals("")) ? (new Gson()).fromJson(userinfo, UserMsg.class) : null;
                        // Compares the cached extcredits4 with the displayed total, both parsed as
                        // doubles. For example, a balance of "50" against a total of "60.0" stops
                        // at the toast, while "60" passes because only a strictly smaller balance
                        // is refused.
                        if ( Double.parseDouble( userMsg.getExtcredits4() ) < Double.parseDouble( totalView.getText().toString() ) )
                        {
                            Utils.showToast(null, "您的江南币余额不足，请充值！");
                        }else {
                            AlertDialog.Builder di = new AlertDialog.Builder(EditBookOrderActivity.this);
                            di.b("您将支付"+ totalView.getText().toString() +"江南币，请确认！");
                            di.a("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();

                                    // Built from the current trade, the quantity text, an empty
                                    // message and the chosen address's receiveId; the result
                                    // arrives in onSuccess or onFailure under tag 118.
                                    Order order = new Order();
                                    order.setGoodsNo( trade.getGoodsNo() );
                                    order.setQuality( quantityView.getText().toString() );
                                    order.setMessage("");
                                    order.setReceiveId( receiveInfo.getReceiveId() );

                                    orderPresenter.submitOrder(order, 118);
                                }
                            });
                            di.b("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            di.b().show();
                        }
                    }else {
                        Utils.showToast(null, "信息不完整，不允许提交");
                    }
                }
            }
        });

        addressListIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( getBaseContext(), AddressListActivity.class );

                // The trade is stored as JSON so onActivityResult can restore it from "tempbook";
                // request code 123 is the value onActivityResult matches.
                SPUtils.put("juxiu_temp", "tempbook", gson.toJson(trade));

                startActivityForResult(intent, 123);
            }
        });

        addressListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( getBaseContext(), AddressListActivity.class );

                // Does the same as the icon listener, so tapping either the icon or the row opens
                // the list the same way.
                SPUtils.put("juxiu_temp", "tempbook", gson.toJson(trade));

                startActivityForResult(intent, 123);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        reduceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decrements only above 1. When the count reaches 1, the reduce control switches
                // to its "down" drawable.
                if ( quantity > 1 )
                {
                    quantity --;
                    quantityView.setText(""+ quantity);
                    if ( quantity <= 1 )
                    {
                        reduceView.setBackground(getResources().getDrawable(R.drawable.order_reduce_down));
                    }
                }
                // Recomputed even when the count did not change. For example, price "12.5" with
                // quantity 3 shows "37.5", and whole results show a trailing ".0" because they
                // come from Double.toString.
                double price = Double.parseDouble(trade.getPrice()) * quantity;
                totalView.setText(""+ price);
            }
        });

        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quantity ++;

                // After an increment the count is at least 2, so this branch always sets the "up"
                // drawable.
                if ( quantity > 1 )
                {
                    reduceView.setBackground(getResources().getDrawable(R.drawable.order_reduce_up));
                }

                quantityView.setText(""+ quantity);
                double price = Double.parseDouble(trade.getPrice()) * quantity;
                totalView.setText(""+ price);
            }
        });
    }

    private void initData() {
        usernameView.setText("选择默认收货地址");

        // The trade is replaced only when the extra is present.
        if ( getIntent().getSerializableExtra("trade") != null )
        {
            trade = (Trade) getIntent().getSerializableExtra("trade");
        }
        goodsNameView.setText(trade.getGoodsName());
        goodsPriceView.setText(trade.getPrice());
        quantityView.setText(""+ quantity);
        double price = Double.parseDouble(trade.getPrice()) * quantity;
        totalView.setText(""+ price);

        // On first creation quantity is still 1, so the reduce control starts in its "down" state.
        if ( quantity == 1 )
        {
            reduceView.setBackground(getResources().getDrawable(R.drawable.order_reduce_down));
        }
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.bookorder_ib_back);
        usernameView = (TextView) findViewById(R.id.bookorder_tv_username);
        phoneView = (TextView) findViewById(R.id.bookorder_tv_phone);
        addressView = (TextView) findViewById(R.id.bookorder_tv_address);
        addressListIcon = (ImageView) findViewById(R.id.bookorder_iv_addresslist);
        addressListLayout = (LinearLayout) findViewById(R.id.bookorder_ll_addresslist);

        goodsNameView = (TextView) findViewById(R.id.bookorder_tv_tradename);
        goodsPriceView = (TextView) findViewById(R.id.bookorder_tv_tradeprice);

        quantityView = (TextView) findViewById(R.id.bookorder_tv_num);
        totalView = (TextView) findViewById(R.id.bookorder_tv_total);
        submitView = (TextView) findViewById(R.id.bookorder_tv_submit);

        reduceView = (TextView) findViewById(R.id.bookorder_tv_reduce);
        addView = (TextView) findViewById(R.id.bookorder_tv_add);
    }

    @Override
    public void onSuccess(Object object, int tag) {
        switch ( tag )
        {
            case 112:
                // A null result leaves the placeholder text and keeps hasAddress false, which
                // blocks submission.
                if ( object != null )
                {
                    receiveInfo = (ReceiveInfo) object;
                    usernameView.setText(receiveInfo.getName());
                    phoneView.setText(receiveInfo.getPhone());
                    addressView.setText(receiveInfo.getAddress());

                    hasAddress = true;
                }
                break;
            case 118:
                // The toast shows the presenter's result object as text.
                Utils.showToast(null, object.toString());

                String userinfo = (String) SPUtils.get("juxiu_user", "userinfo", "");
                UserMsg userMsg = (!userinfo.equals("")) ? (new Gson()).fromJson(userinfo, UserMsg.class) : null;
                // Subtracts the total shown at callback time from the cached balance and writes
                // the formatted result back. For example, 100 minus 37.5 stores
                // fromatDouble(62.5).
                userMsg.setExtcredits4( Utils.fromatDouble( Double.parseDouble( userMsg.getExtcredits4() ) - Double.parseDouble( totalView.getText().toString() ) ) );
                SPUtils.put("juxiu_user", "userinfo", (new Gson()).toJson(userMsg));

                // Removes the temporary entries used while picking an address, before leaving the
                // screen.
                SPUtils.remove("addressId", "juxiu_temp");
                SPUtils.remove("tempbook", "juxiu_temp");
                final Intent intent = new Intent(this, MyOrderActivity.class);
                // MyOrderActivity starts 300 ms later on a main-thread Handler, and this screen
                // finishes in the same step.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(intent);
                        finish();
                    }
                }, 300);
                break;
        }
    }

    @Override
    public void onFailure(Object object, int tag) {
        switch ( tag )
        {
            // Only order failures show a toast; a failed tag 112 request leaves the placeholder
            // text.
            case 118:
                Utils.showToast(null, object.toString());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK reply to request 123 is handled, so cancelling the list keeps the
        // current address.
        if ( requestCode == 123 && resultCode == RESULT_OK )
        {
            receiveInfo = (ReceiveInfo) data.getSerializableExtra("info");

            String t= (String) SPUtils.get("juxiu_temp", "tempbook", "");

            // The stored trade is restored only when its JSON is non-empty; otherwise the current
            // trade stays.
            if ( t != null && !t.equals("") )
            {
                trade = gson.fromJson( t, Trade.class );
            }

            usernameView.setText(receiveInfo.getName());
            phoneView.setText(receiveInfo.getPhone());
            addressView.setText(receiveInfo.getAddress());

            goodsNameView.setText(trade.getGoodsName());
            goodsPriceView.setText(trade.getPrice());

            // Enables submission and keeps the default-address request from overriding the chosen
            // address.
            hasAddress = true;
            needsReceiveInfo = false;
        }
    }
}
