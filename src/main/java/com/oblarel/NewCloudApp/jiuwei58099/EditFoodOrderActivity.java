/*
 * Lets a logged-in user order some quantity of one Trade with no delivery address: the Order is
 * sent with an empty receiveId. onCreate binds the views, fills them from the "trade" extra, sets
 * loaded and wires the listeners. Submitting needs network, loaded, a cached balance at least
 * equal to the total and a confirmation before submitOrder under tag 118. onSuccess then lowers
 * the cached balance and opens MyOrderActivity 300 ms later, and onFailure shows the returned
 * message.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblarel.NewCloudApp.presenter.AddressPresenterImpl;
import com.oblarel.NewCloudApp.presenter.contract.AddressPresenter;
import com.oblarel.NewCloudApp.callback.ResponseCallback;
import com.oblarel.NewCloudApp.javabean.Order;
import com.oblarel.NewCloudApp.javabean.Trade;
import com.oblarel.NewCloudApp.javabean.UserMsg;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.LoadingDialog;

/**
 * 美食订单编辑
 */

public class EditFoodOrderActivity extends BaseActivity implements ResponseCallback
{
    ImageButton backButton;
    TextView nameView, priceView;
    TextView numView, totalView, submitView;
    TextView reduceView, addView;
    /**
     * Never goes below 1 through the reduce listener; the add listener has no upper bound.
     */
    int quantity = 1;
    /**
     * Set only at the end of initData, after the trade fields are filled; submission is refused
     * while it is false.
     */
    boolean loaded = false;
    boolean loggedIn = (boolean) SPUtils.get("juxiu_user", "islogin", false);
    /**
     * The default here is the text "null", which is what onResume compares against.
     */
    String uid = (String) SPUtils.get("juxiu_user", "uid", "null");
    Trade trade;
    AddressPresenter orderPresenter;

    @Override
    public void onResume() {
        super.onResume();
        // Sends the user to LoginActivity and closes this screen when the login flag is false or
        // the uid is the "null" default. Both values were captured at construction.
        if ( !loggedIn || uid.equals("null") )
        {
            startActivity( new Intent(getBaseContext(), LoginActivity.class) );
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_food_order);
        // Created before the listeners, whose confirm action calls submitOrder; results return to
        // this activity as the ResponseCallback.
        orderPresenter = new AddressPresenterImpl(this);
        initViews();
        initData();
        initListeners();
    }

    private void initListeners() {
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( ! Utils.isLinkNet() ) {
                    LoadingDialog.getInstance(EditFoodOrderActivity.this).showDialog();
                }else {
                    if ( loaded ) {
                        String userinfo = (String) SPUtils.get("juxiu_user", "userinfo", "");
                        UserMsg userMsg = (!userinfo.equals("")) ? (new Gson()).fromJson(userinfo, UserMsg.class) : null;
                        // The same balance rule as the book order: a balance strictly below the
                        // displayed total shows a toast, and an equal balance goes on to the
                        // confirmation dialog.
                        if ( Double.parseDouble( userMsg.getExtcredits4() ) < Double.parseDouble( totalView.getText().toString() ) )
                        {
                            Utils.showToast(null, "您的江南币余额不足，请充值！");
                        }else {
                            AlertDialog.Builder di = new AlertDialog.Builder(EditFoodOrderActivity.this);
                            di.b("您将支付"+ totalView.getText().toString() +"江南币，请确认！");
                            di.a("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();

                                    // Carries the goods number and the quantity text; the empty
                                    // message and the empty receiveId mean no address is attached.
                                    Order order = new Order();
                                    order.setGoodsNo( trade.getGoodsNo() );
                                    order.setQuality( numView.getText().toString() );
                                    order.setMessage("");
                                    order.setReceiveId( "" );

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

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        reduceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decrements only above 1 and switches to the "down" drawable at 1; the total is
                // recomputed either way.
                if ( quantity > 1 )
                {
                    quantity --;
                    numView.setText(""+ quantity);

                    if ( quantity <= 1 )
                    {
                        reduceView.setBackground(getResources().getDrawable(R.drawable.order_reduce_down));
                    }
                }
                // Unit price times quantity, for example "8.0" times 2 shows "16.0".
                double price = Double.parseDouble(trade.getPrice()) * quantity;
                totalView.setText(""+ price);
            }
        });

        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any count reached by adding is at least 2, so the reduce control always turns to
                // "up" here.
                quantity ++;

                if ( quantity > 1 )
                {
                    reduceView.setBackground(getResources().getDrawable(R.drawable.order_reduce_up));
                }

                numView.setText(""+ quantity);
                double price = Double.parseDouble(trade.getPrice()) * quantity;
                totalView.setText(""+ price);
            }
        });
    }

    private void initData() {
        // Read without a null check, unlike the book screen; every later price calculation uses
        // this trade.
        trade = (Trade) getIntent().getSerializableExtra("trade");
        nameView.setText(trade.getGoodsName());
        priceView.setText(trade.getPrice());

        // Quantity is still 1 on creation, so the reduce control starts "down".
        if ( quantity == 1 )
        {
            reduceView.setBackground(getResources().getDrawable(R.drawable.order_reduce_down));
        }

        numView.setText(""+quantity);
        double price = Double.parseDouble(trade.getPrice()) * quantity;
        totalView.setText(""+ price);

        // Set last, so a submit can only pass after every field above is filled.
        loaded = true;
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.foodorder_ib_back);
        nameView = (TextView) findViewById(R.id.foodorder_tv_tradename);
        priceView = (TextView) findViewById(R.id.foodorder_tv_tradeprice);

        numView = (TextView) findViewById(R.id.foodorder_tv_num);
        totalView = (TextView) findViewById(R.id.foodorder_tv_total);
        submitView = (TextView) findViewById(R.id.foodorder_tv_submit);

        reduceView = (TextView) findViewById(R.id.foodorder_tv_reduce);
        addView = (TextView) findViewById(R.id.foodorder_tv_add);
    }

    @Override
    public void onSuccess(Object object, int tag) {
        switch ( tag )
        {
            case 118:
                Utils.showToast(null, object.toString());

                String userinfo = (String) SPUtils.get("juxiu_user", "userinfo", "");
                UserMsg userMsg = (!userinfo.equals("")) ? (new Gson()).fromJson(userinfo, UserMsg.class) : null;
                // Deducts the total shown at callback time from the cached balance. For example,
                // 50 minus 16.0 stores fromatDouble(34.0) back into the user JSON.
                userMsg.setExtcredits4( Utils.fromatDouble( Double.parseDouble( userMsg.getExtcredits4() ) - Double.parseDouble( totalView.getText().toString() ) ) );
                SPUtils.put("juxiu_user", "userinfo", (new Gson()).toJson(userMsg));

                final Intent intent = new Intent(this, MyOrderActivity.class);
                // Opens MyOrderActivity after 300 ms on a main-thread Handler and finishes this
                // screen in the same step.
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
            // Only tag 118 failures are handled, by showing the returned object as text.
            case 118:
                Utils.showToast(null, object.toString());
                break;
        }
    }
}
