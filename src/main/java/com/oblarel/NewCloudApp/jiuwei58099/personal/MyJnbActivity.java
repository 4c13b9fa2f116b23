/*
 * Shows a balance string passed in by the caller and offers two actions: a detail list through
 * CashDetailActivity, and JoinClubActivity from the top-up button. actionStart is the entry point,
 * and it must set the same "money" extra that initData reads.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.personal.doholder.JoinClubActivity;

public class MyJnbActivity extends BaseActivity implements View.OnClickListener {

    private TextView price;
    private TextView cash_detail;
    private TextView topup;
    /**
     * Callers pass display text rather than a number, so the value is shown without parsing or
     * formatting.
     */
    public static void actionStart(Context context, String money){
        Intent intent = new Intent(context,MyJnbActivity.class);
        intent.putExtra("money",money);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_jnb);
        init();
    }

    //初始化
    private void init(){
        initView();
        initData();
    }
    private void initView(){
        price = (TextView) findViewById(R.id.price);
        cash_detail = (TextView) findViewById(R.id.cash_detail);
        cash_detail.setOnClickListener(this);
        topup = (TextView) findViewById(R.id.topup);
        topup.setOnClickListener(this);
    }
    private void initData(){
        Intent data=getIntent();
        // Starts empty so the price is blank when there is no intent.
        String money="";
        if(data!=null)
            money=data.getStringExtra("money");
        price.setText(money);
    }
    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Both buttons share this activity as their listener and are told apart by view id.
        switch (v.getId()){
            case R.id.cash_detail:
                CashDetailActivity.actionStart(MyJnbActivity.this,533);
                break;
            case R.id.topup:
                intent=new Intent(MyJnbActivity.this,JoinClubActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
