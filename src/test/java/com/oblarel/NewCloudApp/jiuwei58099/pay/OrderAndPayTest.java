/*
 * Follows three purchases through the order and payment screens and checks both the screens and
 * the store afterwards. Each test signs in user 1001 through Steps.signIn; the failed coin payment
 * below shows that this user's coin balance (extcredits4) starts at 100, and orders use address
 * 1301. A member-shop book is paid in coins on ConfirmPayJNBActivity. Mall goods bought from a
 * post go to ConfirmPayCashActivity, where Alipay and WeChat leave them unpaid and coins run
 * short. A question's bounty goes through ConfirmCreatePayActivity. To try another method on the
 * same order, a payment screen is rebuilt from the first one's intent.
 */
package com.oblarel.NewCloudApp.jiuwei58099.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.Steps;
import com.oblarel.NewCloudApp.Wait;
import com.oblarel.NewCloudApp.jiuwei58099.JsBridge;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.community.show.DetailActivity;
import com.oblarel.NewCloudApp.jiuwei58099.personal.order.MyOrderActivity;
import com.oblarel.NewCloudApp.jiuwei58099.question.question.AskQuestionActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderAndPayTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aBookFromTheMemberShopIsPaidWithCoins() throws Exception {
        Steps.signIn(server.store, "1001");
        Activity shop = Shop.bookShop();
        // Shop.row lays the book list out so the first row's buy button exists to tap.
        Steps.tap(Shop.row((RecyclerView) shop.findViewById(R.id.holder_deliciousbook_list), 0)
                .findViewById(R.id.deliciousbook_tv_buy));

        CreateOrderActivity order = Shop.next(shop, CreateOrderActivity.class);
        TextView address = order.findViewById(R.id.confirmpay_call_tv_address);
        // The address arrives after the screen opens, so the test waits for text before comparing.
        Wait.until(() -> address.getText().length() > 0);
        assertEquals("浙江省 杭州市 西湖区 文三路1号", address.getText().toString());
        // The count ends at 2, as the pay screen's num shows; with a total of 24.00 that is 12.00
        // a book.
        Steps.tap(order, R.id.confirmpay_call_tv_add);
        Steps.tap(order, R.id.confirmpay_call_tv_add);
        Steps.tap(order, R.id.confirmpay_call_tv_reduce);
        assertEquals("24.00", ((TextView) order.findViewById(R.id.confirmpay_call_tv_totalamount)).getText().toString());
        ((TextView) order.findViewById(R.id.confirmpay_call_tv_remark)).setText("请包好");
        // The remark set above is sent with the order and shows up in the trade log's message.
        Steps.tap(order, R.id.confirmpay_call_tv_submit);

        ConfirmPayJNBActivity pay = Shop.next(order, ConfirmPayJNBActivity.class);
        assertEquals("2", ((TextView) pay.findViewById(R.id.confirmorder2_tv_num)).getText().toString());
        Steps.tap(pay, R.id.confirmorder2_tv_confirm);
        MyOrderActivity orders = Shop.next(pay, MyOrderActivity.class);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // Coins fall from 100 to 76, the 24.00 total.
        assertEquals("76", server.store.user("1001").get("extcredits4").getAsString());
        // The first trade log holds the goods number, the count 2 under quality, the remark and
        // address 1301.
        JsonObject log = server.store.list("tradeLogs").get(0).getAsJsonObject();
        assertEquals("G201", log.get("goodsNo").getAsString());
        assertEquals("2", log.get("quality").getAsString());
        assertEquals("请包好", log.get("message").getAsString());
        assertEquals("1301", log.get("receiveInfoId").getAsString());
        RecyclerView list = orders.findViewById(R.id.myorder_rv_orderlist);
        // The order list loads after the screen opens; the test waits for its two rows before
        // reading the first title.
        Wait.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("城南旧事", ((TextView) Shop.row(list, 0).findViewById(R.id.orderitem_tv_trackName)).getText().toString());
        // A coin purchase lands on the caff tab, with the mall tab's content hidden.
        assertTrue(((RadioButton) orders.findViewById(R.id.myorder_rb_caff)).isChecked());
        assertFalse("the mall tab is hidden", orders.findViewById(R.id.myorder_item_content).isShown());
    }

    @Test
    public void mallGoodsOrderedFromAPostStayUnpaidWithAlipayAndWeChat() throws Exception {
        Steps.signIn(server.store, "1001");
        DetailActivity post = Shop.post(server.store, "110");
        WebView page = post.findViewById(R.id.detail_wv_url);
        // The page's JavaScript interface is read back from the WebView by the name it is
        // registered under.
        JsBridge bridge = (JsBridge) shadowOf(page).getJavascriptInterface("androidForJavascript");
        // what the page's buy button hands to the bridge
        bridge.postMessage("{\"agreement\":\"shop\",\"pid\":\"M301\",\"pname\":\"青瓷茶具套装\",\"pprice\":\"168.00\",\"plogistics\":\"1\"}");

        CreateOrderActivity order = Shop.next(post, CreateOrderActivity.class);
        // Waits for the user's details to load before submitting.
        Wait.until(() -> ((TextView) order.findViewById(R.id.confirmpay_call_tv_user)).getText().length() > 0);
        Steps.tap(order, R.id.confirmpay_call_tv_submit);

        ConfirmPayCashActivity pay = Shop.next(order, ConfirmPayCashActivity.class);
        // The order is stored before any payment; the later orderState checks read this same
        // object.
        JsonObject stored = server.store.list("orders").get(0).getAsJsonObject();
        assertEquals("M301", stored.get("goodsNo").getAsString());
        assertEquals("1301", stored.get("receiveInfoId").getAsString());
        // The pay screen shows the price the page sent, 168.00.
        assertEquals("168.00", ((TextView) pay.findViewById(R.id.confirmorder2_tv_total)).getText().toString());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.confirmorder2_rl_alipay).getVisibility());

        Steps.tap(pay, R.id.confirmorder2_rl_alipay);
        Steps.tap(pay, R.id.confirmorder2_tv_confirm);
        MyOrderActivity orders = Shop.next(pay, MyOrderActivity.class);
        // Alipay ends as cancelled, the screen moves on to the order list on the mall tab, and the
        // order stays WAIT.
        assertEquals("支付取消！", ShadowToast.getTextOfLatestToast());
        assertEquals("WAIT", stored.get("orderState").getAsString());
        assertTrue(((RadioButton) orders.findViewById(R.id.myorder_rb_mall)).isChecked());

        // A second pay screen built from the first one's intent, so the same order is tried with
        // WeChat.
        ActivityController<ConfirmPayCashActivity> again = Robolectric.buildActivity(ConfirmPayCashActivity.class, pay.getIntent()).setup();
        Steps.tap(again.get(), R.id.confirmorder2_rl_wechat);
        Steps.tap(again.get(), R.id.confirmorder2_tv_confirm);
        // wxPaying is set once the WeChat request goes out; pausing and resuming then moves the
        // screen on to the order list, still unpaid.
        Wait.until(() -> again.get().wxPaying);
        again.pause().resume();
        Shop.next(again.get(), MyOrderActivity.class);
        assertEquals("WAIT", stored.get("orderState").getAsString());

        ConfirmPayCashActivity coins = Robolectric.buildActivity(ConfirmPayCashActivity.class, pay.getIntent()).setup().get();
        Steps.tap(coins, R.id.confirmorder2_rl_jnb);
        Steps.tap(coins, R.id.confirmorder2_tv_confirm);
        Shop.next(coins, MyOrderActivity.class);
        // 168.00 is more than the 100 coins, so the coin payment is refused, nothing is charged
        // and the order stays WAIT.
        assertEquals("江南币不足", ShadowToast.getTextOfLatestToast());
        assertEquals("WAIT", stored.get("orderState").getAsString());
        assertEquals("100", server.store.user("1001").get("extcredits4").getAsString());
    }

    @Test
    public void aQuestionsBountyIsOrderedAndPaidInOneStep() throws Exception {
        Steps.signIn(server.store, "1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Steps.tap(main, R.id.bottom_rb_question);
        // The editor button appears once the question tab has loaded, so the test waits for it.
        Wait.until(() -> main.findViewById(R.id.id_btn_editor) != null);
        Steps.tap(main.findViewById(R.id.id_btn_editor));
        AskQuestionActivity ask = Shop.next(main, AskQuestionActivity.class);
        ((TextView) ask.findViewById(R.id.askquestion_et_amount)).setText("10");
        ((TextView) ask.findViewById(R.id.askquestion_et_content)).setText("茶饼怎么存？");
        // Paying to send creates the question and its order together and opens the pay screen with
        // the 10 bounty.
        Steps.tap(ask.findViewById(R.id.askquestion_btn_paysend));

        ConfirmCreatePayActivity pay = Shop.next(ask, ConfirmCreatePayActivity.class);
        // Kept as an object so the question's status can be read after each payment attempt.
        JsonObject question = server.store.list("questions").get(0).getAsJsonObject();
        assertEquals("10", ((TextView) pay.findViewById(R.id.confirmorder2_tv_privce)).getText().toString());
        Steps.tap(pay, R.id.confirmorder2_rl_alipay);
        Steps.tap(pay, R.id.confirmorder2_tv_confirm);
        Shop.next(pay, MyOrderActivity.class);
        assertEquals("支付取消！", ShadowToast.getTextOfLatestToast());
        JsonObject order = server.store.list("orders").get(0).getAsJsonObject();
        assertEquals("QUESTION", order.get("type").getAsString());
        assertEquals("WAIT", order.get("orderState").getAsString());
        // After a cancelled Alipay the order is stored as type QUESTION in WAIT, and the question
        // sits in WAIT_PAY.
        assertEquals("WAIT_PAY", question.get("status").getAsString());

        // Rebuilt from the same intent to pay the same bounty in coins.
        ConfirmCreatePayActivity coins = Robolectric.buildActivity(ConfirmCreatePayActivity.class, pay.getIntent()).setup().get();
        Steps.tap(coins, R.id.confirmorder2_rl_jnb);
        Steps.tap(coins, R.id.confirmorder2_tv_confirm);
        MyOrderActivity orders = Shop.next(coins, MyOrderActivity.class);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(((RadioButton) orders.findViewById(R.id.myorder_rb_caff)).isChecked());
        // Coins go from 100 to 90, the bounty of 10; the question turns to WAIT and the order,
        // fetched anew, to TRADE_SUCCESS.
        assertEquals("90", server.store.user("1001").get("extcredits4").getAsString());
        assertEquals("WAIT", question.get("status").getAsString());
        assertEquals("TRADE_SUCCESS", server.store.list("orders").get(0).getAsJsonObject().get("orderState").getAsString());
    }
}
