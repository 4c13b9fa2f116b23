package com.oblarel.NewCloudApp.jiuwei58099.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.Wait;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.personal.order.MyOrderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderAndPayTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aBookFromTheMemberShopIsPaidWithCoins() throws Exception {
        Shop.signIn(server.store, "1001");
        Activity shop = Shop.bookShop();
        Shop.row((RecyclerView) shop.findViewById(R.id.holder_deliciousbook_list), 0)
                .findViewById(R.id.deliciousbook_tv_buy).performClick();

        CreateOrderActivity order = Shop.next(shop, CreateOrderActivity.class);
        TextView address = order.findViewById(R.id.confirmpay_call_tv_address);
        Wait.until(() -> address.getText().length() > 0);
        assertEquals("浙江省 杭州市 西湖区 文三路1号", address.getText().toString());
        order.findViewById(R.id.confirmpay_call_tv_add).performClick();
        assertEquals("24.00", ((TextView) order.findViewById(R.id.confirmpay_call_tv_totalamount)).getText().toString());
        ((TextView) order.findViewById(R.id.confirmpay_call_tv_remark)).setText("请包好");
        order.findViewById(R.id.confirmpay_call_tv_submit).performClick();

        ConfirmPayJNBActivity pay = Shop.next(order, ConfirmPayJNBActivity.class);
        assertEquals("2", ((TextView) pay.findViewById(R.id.confirmorder2_tv_num)).getText().toString());
        pay.findViewById(R.id.confirmorder2_tv_confirm).performClick();
        Wait.until(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("76", server.store.user("1001").get("extcredits4").getAsString());
        JsonObject log = server.store.list("tradeLogs").get(0).getAsJsonObject();
        assertEquals("G201", log.get("goodsNo").getAsString());
        assertEquals("2", log.get("quality").getAsString());
        assertEquals("请包好", log.get("message").getAsString());
        assertEquals("1301", log.get("receiveInfoId").getAsString());

        MyOrderActivity orders = Shop.next(pay, MyOrderActivity.class);
        RecyclerView list = orders.findViewById(R.id.myorder_rv_orderlist);
        Wait.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("城南旧事", ((TextView) Shop.row(list, 0).findViewById(R.id.orderitem_tv_trackName)).getText().toString());
    }
}
