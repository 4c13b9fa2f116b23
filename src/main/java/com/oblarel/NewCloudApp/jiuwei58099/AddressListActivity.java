/*
 * Shows the user's delivery addresses in a swipe-menu list. The screen switches between a
 * selection adapter and an edit adapter that share one list. Loads go through the presenter with
 * request codes: 113 appends the first load, 115 confirms a delete and then triggers a 116 reload,
 * 116 replaces the list after an edit or delete, and 117 replaces it after an add. Picking an
 * address stores its id in SPUtils and in the static AddressAdapter.selectedId, then returns it to
 * the caller after 300 ms. The add and edit screens are started for a result, and a returned
 * receiveId other than -1 causes a reload.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.oblarel.NewCloudApp.adapter.address.AddressAdapter;
import com.oblarel.NewCloudApp.adapter.address.AddressEditAdapter;
import com.oblarel.NewCloudApp.presenter.contract.AddressPresenter;
import com.oblarel.NewCloudApp.presenter.AddressPresenterImpl;
import com.oblarel.NewCloudApp.listener.OnItemClickListener;
import com.oblarel.NewCloudApp.listener.ResponseCallback;
import com.oblarel.NewCloudApp.javabean.ReceiveInfo;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends BaseActivity implements ResponseCallback{
    /**
     * Shared by editAdapter and normalAdapter, so every change reaches whichever adapter is
     * attached. Cases in onSuccess notify the adapter or adapters that may be attached.
     */
    List<ReceiveInfo> addresses;
    AddressEditAdapter editAdapter;
    AddressAdapter normalAdapter;
    LinearLayout addLayout;
    CheckBox manageCheck;
    SwipeMenuListView listView;
    ImageButton backButton;

    /**
     * Built in initData and attached in initList. It gives every row one swipe item, index 0,
     * which the delete listener handles.
     */
    SwipeMenuCreator menuCreator;

    AddressPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        presenter = new AddressPresenterImpl(this);
        findViews();
        initData();
        // initData must come before this call, because the reply is written into addresses and
        // shown through normalAdapter.
        loadAddresses(113);
        initList();
        setListeners();
    }

    /**
     * When offline, no request is sent, so no callback arrives and the list keeps its current
     * contents.
     */
    public void loadAddresses(int requestCode){
        if (!Utils.isLinkNet()){
            LoadingDialog.getInstance(this).showNetworkError();
            return;
        }

        presenter.loadAddressList(requestCode);
    }

    private void setListeners() {
        editAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // This putExtra overload compiles only if ReceiveInfo is Serializable or
                // Parcelable.
                Intent intent=new Intent(getBaseContext(), EditAddressActivity.class);
                intent.putExtra("info",addresses.get(position));
                // editRequestCode (2) is declared near onActivityResult. It is distinct from the
                // presenter codes 113–117, which use a different channel.
                startActivityForResult(intent,editRequestCode);
            }
        });

        normalAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                switch (v.getId()){
                    // Only a tap on the row's check view selects the address; taps reported from
                    // other views are ignored.
                    case R.id.addressitem_finish_check:
                        // receiveId must be numeric text, or parseInt throws
                        // NumberFormatException. selectedId is static, so the choice also shows in
                        // later AddressAdapter instances.
                        AddressAdapter.selectedId = Integer.parseInt(addresses.get(position).getReceiveId());
                        normalAdapter.notifyDataSetChanged();

                        // Saved as text under "juxiu_temp"/"addressId"; initData reads it back on
                        // the next launch to preselect this address.
                        SPUtils.put("juxiu_temp", "addressId", ""+addresses.get(position).getReceiveId());
                        final Intent intent =new Intent(getBaseContext(), EditBookOrderActivity.class);
                        intent.putExtra("info",addresses.get(position));
                        // The delay of 300 ms lets the redrawn check mark appear before the result
                        // is set and the screen closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(RESULT_OK,intent);
                                finish();
                            }
                        },300);

                        break;
                    default:
                        break;
                }
            }
        });


        SwipeMenuListView.OnMenuItemClickListener deleteAddress = new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                switch (index) {
                    case 0:
                        // The last remaining address cannot be deleted. The count used is the
                        // local list, not the server's.
                        if (addresses.size() <= 1) {
                            Utils.showToast(null, "收货信息至少保留一个，不允许再删除了");
                            break;
                        }
                        if (!Utils.isLinkNet()) {
                            LoadingDialog.getInstance(AddressListActivity.this).showNetworkError();
                            break;
                        }
                        // The list is not changed here. It is refreshed only after the server
                        // confirms, through case 115 and then 116.
                        presenter.deleteAddress(addresses.get(position).getReceiveId(), 115);
                        break;
                    default:
                        break;
                }

                return false;
            }
        };


        listView.setOnMenuItemClickListener(deleteAddress);


        // Checked means edit mode. Edit mode shows the edit adapter and makes the add row
        // unclickable; unchecking restores both.
        manageCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    manageCheck.setText("完成");
                    listView.setAdapter(editAdapter);
                    addLayout.setClickable(false);
                    return;
                }
                manageCheck.setText("管理");
                listView.setAdapter(normalAdapter);
                addLayout.setClickable(true);
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), AddAddressActivity.class);
                startActivityForResult(intent, addRequestCode);
            }
        });
    }

    private void initList() {
        listView.setMenuCreator(menuCreator);
        listView.setAdapter(normalAdapter);
    }

    private void initData() {
        addresses = new ArrayList<>();
        editAdapter = new AddressEditAdapter(getApplicationContext(), addresses);
        normalAdapter = new AddressAdapter(getApplicationContext(), addresses);
        // With no saved id, selectedId keeps whatever value the static field already holds.
        String savedId = (String) SPUtils.get("juxiu_temp", "addressId", "");
        if (!savedId.equals("")) {
            AddressAdapter.selectedId = Integer.parseInt(savedId);
        }
        menuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // There is one delete item per row, so its index is 0, matching case 0 in the
                // delete listener.
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.b(new ColorDrawable(Color.rgb(255, 76, 76)));
                deleteItem.g(dpToPx(80));
                deleteItem.setTitle("删除");
                deleteItem.b(16);
                deleteItem.c(0xffffffff);
                deleteItem.a((Drawable) null);
                menu.addMenuItem(deleteItem);

            }
        };
    }

    private void findViews() {
        addLayout = (LinearLayout) findViewById(R.id.addresslist_ll_list);
        manageCheck = (CheckBox) findViewById(R.id.addresslist_cb_manage);
        backButton = (ImageButton) findViewById(R.id.addresslist_ib_back);
        listView = (SwipeMenuListView) findViewById(R.id.addresslist_smv_list);
    }

    /**
     * Converts using the screen density and truncates the result. For example, at density 2.0, 80
     * dp becomes 160 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onSuccess(Object obj, int requestCode) {
        switch (requestCode){
            case 113:
                // This appends without clearing first, which relies on the list still being empty
                // at the first load.
                addresses.addAll((List<ReceiveInfo>) obj);
                normalAdapter.notifyDataSetChanged();
                break;

            case 115:
                // A successful delete does not return the new list, so it is fetched again under
                // 116.
                loadAddresses(116);
                break;
            // Follows a delete or an edit. A delete can be made from either adapter, so both are
            // notified.
            case 116:
                addresses.clear();
                addresses.addAll((List<ReceiveInfo>) obj);
                editAdapter.notifyDataSetChanged();
                normalAdapter.notifyDataSetChanged();
                break;

            // Follows an add. Only normalAdapter is notified, because the add row cannot be
            // clicked while the edit adapter is shown.
            case 117:
                addresses.clear();
                addresses.addAll((List<ReceiveInfo>) obj);
                normalAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }


    @Override
    public void onFailure(Object obj, int requestCode) {
        // Failures for every request code end up here with the same toast, so obj must be
        // non-null.
        Utils.showToast(null,obj.toString());
    }


    /**
     * Request codes for the add and edit screens started with startActivityForResult.
     */
    int addRequestCode=1;
    int editRequestCode=2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode==editRequestCode&&resultCode==RESULT_OK){
            // With RESULT_OK, data is dereferenced and assumed non-null. A missing receiveId reads
            // as -1, and no reload is made.
            if (data.getIntExtra("receiveId",-1)!=-1){
                loadAddresses(116);
            }
        }

        else if (requestCode==addRequestCode&&resultCode==RESULT_OK){
            // AddAddressActivity always puts receiveId on success, so a successful add leads to a
            // 117 reload.
            if (data.getIntExtra("receiveId",-1)!=-1){
                loadAddresses(117);
            }
        }
    }
}
