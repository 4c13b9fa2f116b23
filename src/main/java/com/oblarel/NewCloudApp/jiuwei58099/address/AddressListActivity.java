/*
 * Shows the logged-in user's delivery addresses in a swipe list that switches between a pick mode
 * (AddressAdapter) and a manage mode (ManageAddressAdapter), both wrapping the same receiveList.
 * onCreate sends users who are not logged in to LoginActivity and stops; otherwise it loads the
 * list through the presenter with request code 401. Replies come back in onSuccess and onFaile
 * keyed by that code. Picking an address stores its id in preferences and returns it to the
 * caller; manage mode opens EditAddressActivity for a result. A swipe delete sends 403 and then
 * reloads with 404, while editor results reload with 404 for edits and 405 for additions.
 */
package com.oblarel.NewCloudApp.jiuwei58099.address;

import android.app.Activity;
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
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.oblarel.NewCloudApp.adapter.adapter.AddressAdapter;
import com.oblarel.NewCloudApp.adapter.adapter.ManageAddressAdapter;
import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.dispatch.api.ReceiveActions;
import com.oblarel.NewCloudApp.dispatch.ReceivePresenter;
import com.oblarel.NewCloudApp.javabean.ReceiveInfo;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends BaseActivity {

    TextView addressView;
    CheckBox manageCheck;
    ImageButton backButton;
    SwipeMenuListView listView;
    /**
     * Shared by both adapters, so refreshes change it in place with clear and addAll rather than
     * replacing it; replacing the reference would leave the adapters showing the old list.
     */
    List<ReceiveInfo> receiveList;
    SwipeMenuCreator menuCreator;
    ManageAddressAdapter manageAdapter;
    AddressAdapter addressAdapter;
    ReceiveActions addressApi;
    /**
     * Codes for startActivityForResult, matched in onActivityResult; they are separate from the
     * 401–405 presenter request codes.
     */
    int requestAdd = 1;
    int requestEdit = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);

        //数据处理器
        addressApi = new ReceivePresenter(this);

        initViews();
        initData();
        //未登录时已跳转到登录界面，不再初始化列表
        if (isFinishing()){
            return;
        }
        showPopView();
        loadAddressList(401);
        setupListView();
        setListeners();
    }

    /**
     * Without a network this hides the loading view the caller showed and opens the no-network
     * dialog, so no reply arrives for reqNum; otherwise reqNum is passed on and later picks the
     * branch in onSuccess or onFaile.
     */
    public void loadAddressList(int reqNum){
        if (!Utils.isLinkNet()){
            missPopView();
            NoNetworkDialog.showNoNetworkDialog(this).show();
        }else {
            addressApi.loadAddressList(reqNum);
        }
    }

    private void setListeners() {

        //管理模式的监听点击事件
        manageAdapter.setListener(new ItemSelectListener() {
            @Override
            public void setOnItemClickListener(View view, int index) {
                Intent info = new Intent(getBaseContext(),EditAddressActivity.class);
                info.putExtra("info",receiveList.get(index));
                info.putExtra("type",EditAddressActivity.TYPE_EDIT);
                startActivityForResult(info,requestEdit);
            }
        });

        //普通模式的监听点击事件
        addressAdapter.setListener(new ItemSelectListener() {
            @Override
            public void setOnItemClickListener(View view, int index) {
                // selectedId is static on AddressAdapter, so the highlight persists across
                // instances; the receive id is a string here and must be numeric for parseInt.
                AddressAdapter.selectedId = Integer.parseInt(receiveList.get(index).getReceiveId());
                addressAdapter.notifyDataSetChanged();

                // Read back in initData to preselect this address the next time the list opens.
                SPUtils.put("juxiu_temp","addressId",""+receiveList.get(index).getReceiveId());

                final Intent i = new Intent();
                i.putExtra("info",receiveList.get(index));

                //延时返回所选地址
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setResult(Activity.RESULT_OK, i);
                        finish();
                    }
                }, 300);
            }
        });

        //左滑事件监听
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // menuCreator adds a single delete item, so index 0 is delete and position is the
                // swiped row.
                switch (index){
                    case 0:
                        // At least one address must remain: with one entry in the list the toast
                        // shows and no delete request is sent.
                        if (receiveList.size()<=1){
                            Utils.showToast(null,"收货信息至少保留一个，不允许再删除了");
                        }else {
                           if (!Utils.isLinkNet()){
                               NoNetworkDialog.showNoNetworkDialog(AddressListActivity.this).show();
                           }else {
                               showPopView();
                               // A successful 403 triggers loadAddressList(404), which replaces
                               // the list contents.
                               addressApi.deleteAddress(receiveList.get(position).getReceiveId(),403);
                           }
                        }
                        break;
                }
                return false;
            }
        });

        //点击事件的监听
        manageCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Manage mode swaps in the adapter whose clicks open the editor and hides the add
                // entry; unchecking restores the selection adapter and the add entry.
                if (isChecked){
                    manageCheck.setText("完成");
                    listView.setAdapter(manageAdapter);
                    addressView.setVisibility(View.GONE);
                }else {
                    manageCheck.setText("管理");
                    listView.setAdapter(addressAdapter);
                    addressView.setVisibility(View.VISIBLE);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add mode sends no "info" extra; the editor gets null for it and starts with
                // empty fields.
                Intent info = new Intent(getBaseContext(),EditAddressActivity.class);
                info.putExtra("type",EditAddressActivity.TYPE_ADD);
                startActivityForResult(info,requestAdd);
            }
        });
    }

    private void setupListView() {
        listView.setMenuCreator(menuCreator);
        listView.setAdapter(addressAdapter);
    }

    private void initData() {
        //没有登录就跳转到登录界面执行登录操作
        if (!Utils.isLogin()){
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }else {
            receiveList = new ArrayList<>();

            //适配器
            manageAdapter = new ManageAddressAdapter(getApplicationContext(),receiveList);
            addressAdapter = new AddressAdapter(getApplicationContext(),receiveList);

            //读取保存的地址id
            String addressId = (String) SPUtils.get("juxiu_temp","addressId","");
            if (!addressId.equals("")){
                // Restores the id saved when an address was last picked, so that row starts
                // selected.
                AddressAdapter.selectedId = Integer.parseInt(addressId);
            }

            //创建滑动菜单，并设置数据
            menuCreator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getApplicationContext());
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF,0x4C,0x4C)));
                    // Width in pixels from dpToPx; at density 2.0, 80 dp gives 160 px.
                    deleteItem.setWidth(dpToPx(80));
                    deleteItem.setTitle("删除");
                    deleteItem.setTitleSize(16);
                    deleteItem.setTitleColor(Color.WHITE);
                    deleteItem.setIcon((Drawable) null);

                    menu.addMenuItem(deleteItem);
                }
            };
        }
    }

    private void initViews() {
        addressView = (TextView) findViewById(R.id.addresslist_tv_add);
        manageCheck = (CheckBox) findViewById(R.id.addresslist_cb_manage);
        backButton = (ImageButton) findViewById(R.id.addresslist_ib_back);
        listView = (SwipeMenuListView) findViewById(R.id.addresslist_smv_list);
    }

    private int dpToPx(int dp) {
        // applyDimension multiplies dp by the display density and the cast truncates, e.g. 80 dp
        // at density 1.5 gives 120 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onSuccess(Object o, int reqNum) {
        // 401 appends to the still-empty list; 404 replaces the contents and refreshes both
        // adapters; 405 replaces them too but refreshes only addressAdapter and leaves the loading
        // view as it is.
        switch (reqNum){
            case 401:
                missPopView();
                // Unchecked cast: for these request codes the presenter is expected to pass a
                // List<ReceiveInfo>.
                receiveList.addAll((List<ReceiveInfo>) o);
                addressAdapter.notifyDataSetChanged();
                break;
            case 403:
               loadAddressList(404);
                break;
            case 404:
                missPopView();
                receiveList.clear();
                receiveList.addAll((List<ReceiveInfo>) o);
                // Both adapters share the list, so both are notified.
                manageAdapter.notifyDataSetChanged();
                addressAdapter.notifyDataSetChanged();
                break;
            case 405:
                receiveList.clear();
                receiveList.addAll((List<ReceiveInfo>) o);
                addressAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFaile(Object o, int reqNum) {
        super.onFaile(o, reqNum);
        // Only failures that are not a ResponseContent are shown here, after super.onFaile has
        // run. Of these, 401, 403 and 404 close the loading view.
        if (!(o instanceof ResponseContent)){
            Utils.showToast(null,o.toString());
            switch (reqNum){
                case 403:
                case 404:
                case 401:
                    missPopView();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor puts the saved id in "receiveId"; -1, the default when the extra is absent,
        // skips the reload. Edits reload with 404 and additions with 405.
        if (requestCode == requestEdit && resultCode == Activity.RESULT_OK){
            if (data.getIntExtra("receiveId",-1) != -1){
                loadAddressList(404);
            }
        }else if (requestCode == requestAdd && resultCode == Activity.RESULT_OK){
            if (data.getIntExtra("receiveId",-1) != -1){
                loadAddressList(405);
            }
        }
    }
}
