/*
 * Drives the order screens under Robolectric against the fake server held by the ServerRule. The
 * test first seeds the server's store with an extra unpaid mall order and an extra café trade log,
 * then opens the orders screen from the mine tab. It goes on to check the mall sub-tabs, the
 * reload broadcast, the tracking page, cancelling and confirming café orders, and paying an unpaid
 * order from its row. The helpers text and list read rows out of the visible pages. Each check on
 * a list sits behind Wait.until, because the lists fill asynchronously, and server state is read
 * back from server.store after each action.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.Steps;
import com.oblarel.NewCloudApp.Wait;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.pay.ConfirmPayCashActivity;
import com.oblarel.NewCloudApp.jiuwei58099.pay.Shop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
    /**
     * JUnit builds a new test object for each test method, so each test gets its own ServerRule
     * instance, whose store is edited before the app starts and inspected after each step.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** The text of a view in a row of the visible list. */
    static String text(RecyclerView list, int row, int id) {
        // The view found by id is cast to TextView, so the id must name a TextView (or subclass)
        // inside that row.
        return ((TextView) Shop.row(list, row).findViewById(id)).getText().toString();
    }

    @Test
    public void mallAndCafeOrdersAreListedCancelledReceivedAndTracked() throws Exception {
        Steps.signIn(server.store, "1001");
        // Each copy keeps every field of the first seeded record and changes only its key and
        // state, so the store holds two mall orders and two café trade logs before the app starts.
        JsonObject unpaid = server.store.list("orders").get(0).getAsJsonObject().deepCopy();
        unpaid.addProperty("orderNo", "O2026120200002");
        unpaid.addProperty("orderState", "WAIT");
        server.store.list("orders").add(unpaid);
        JsonObject paidTea = server.store.list("tradeLogs").get(0).getAsJsonObject().deepCopy();
        paidTea.addProperty("tradeLogId", "1202");
        // The trade log keyed 1202 is the one cancelled later, when the test expects its stored
        // status to move from "4" to "8".
        paidTea.addProperty("status", "4");
        server.store.list("tradeLogs").add(paidTea);

        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be tapped at once.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Steps.tap(main, R.id.bottom_rb_mine);
        // The my-orders entry exists only once the mine tab's content has been inflated, so the
        // test waits for it before tapping.
        Wait.until(() -> main.findViewById(R.id.id_layout_order_my) != null);
        Steps.tap(main.findViewById(R.id.id_layout_order_my));
        MyOrderActivity orders = Shop.next(main, MyOrderActivity.class);

        // mall tab, sub-tabs all / unpaid / sent
        ViewPager pages = orders.findViewById(R.id.myorder_item_content);
        // Page 0 is the all sub-tab; list also waits until the pager is on that page.
        RecyclerView all = list(pages, 0);
        Wait.until(() -> all.getAdapter().getItemCount() == 2);
        // a pay screen's broadcast "320" reloads the lists
        JsonObject another = unpaid.deepCopy();
        another.addProperty("orderNo", "O2026120200003");
        server.store.list("orders").add(another);
        orders.sendBroadcast(new Intent("320"));
        Wait.until(() -> all.getAdapter().getItemCount() == 3);
        Steps.tap(orders, R.id.myorder_rb_nopay);
        // Page 1 holds the two WAIT orders, and row 0 is the first one added, shown with the
        // unpaid label.
        RecyclerView waiting = list(pages, 1);
        Wait.until(() -> waiting.getAdapter().getItemCount() == 2);
        assertEquals("O2026120200002", text(waiting, 0, R.id.mallOrderNo_tv));
        assertEquals("待付款", text(waiting, 0, R.id.mallOrderState_btn));
        Steps.tap(orders, R.id.myorder_rb_sended);
        // The sent sub-tab sits at page index 3, not 2, and shows only the seeded order.
        RecyclerView sent = list(pages, 3);
        Wait.until(() -> sent.getAdapter().getItemCount() == 1);
        // The tracking URL carries the seeded order's number, type EB and a timestamp that changes
        // on each run, so only the part up to timestamp= is matched.
        Steps.tap(Shop.row(sent, 0).findViewById(R.id.mallTotalAmt_tv_transport));
        TransportMsgActivity transport = Shop.next(orders, TransportMsgActivity.class);
        String url = shadowOf((WebView) transport.findViewById(R.id.transport_wv_content)).getLastLoadedUrl();
        assertTrue(url, url.contains("/order/transportSelect?orderNo=O2026120100001&type=EB&timestamp="));

        // café tab: cancel the paid one (coins come back), confirm receipt of the sent one
        Steps.tap(orders, R.id.myorder_rb_caff);
        // The café list is a separate RecyclerView outside the pager, and it exists only after the
        // café tab is chosen.
        Wait.until(() -> orders.findViewById(R.id.myorder_rv_orderlist) != null);
        RecyclerView tea = orders.findViewById(R.id.myorder_rv_orderlist);
        Wait.until(() -> tea.getAdapter().getItemCount() == 2);
        assertTrue("the mall tab is hidden", !pages.isShown());
        // Row 1 is the trade log 1202 added above and offers cancel. The wait below needs both the
        // stored status and the new row label, because they arrive at different times. The coin
        // balance of "108" that follows depends on user 1001's seed data.
        assertEquals("取消订单", text(tea, 1, R.id.orderitem_tv_cancle));
        Steps.tap(Shop.row(tea, 1).findViewById(R.id.orderitem_tv_cancle));
        Wait.until(() -> "8".equals(server.store.find("tradeLogs", "tradeLogId", "1202").get("status").getAsString())
                && "订单已取消".equals(text(tea, 1, R.id.orderitem_tv_cancle)));
        assertEquals("订单取消成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("108", server.store.user("1001").get("extcredits4").getAsString());
        // Row 0 is the seeded log 1201, which offers confirm-receipt; after the tap its stored
        // status must read "7".
        assertEquals("确认收货", text(tea, 0, R.id.orderitem_tv_cancle));
        Steps.tap(Shop.row(tea, 0).findViewById(R.id.orderitem_tv_cancle));
        Wait.until(() -> "交易成功".equals(text(tea, 0, R.id.orderitem_tv_cancle)));
        assertEquals("7", server.store.find("tradeLogs", "tradeLogId", "1201").get("status").getAsString());

        // mall tab again: an unpaid order is paid from its row, to the address it was ordered with
        Steps.tap(orders, R.id.myorder_rb_mall);
        Steps.tap(orders, R.id.myorder_rb_nopay);
        // The list is looked up again rather than reusing waiting, because list returns the
        // fragment that is visible now.
        RecyclerView unpaidList = list(pages, 1);
        Wait.until(() -> unpaidList.getAdapter().getItemCount() == 2);
        Steps.tap(Shop.row(unpaidList, 0));
        ConfirmPayCashActivity pay = Shop.next(orders, ConfirmPayCashActivity.class);
        assertEquals("老王", ((TextView) pay.findViewById(R.id.confirmorder2_tv_user)).getText().toString());
        assertEquals("浙江省 杭州市 西湖区 文三路1号", ((TextView) pay.findViewById(R.id.confirmorder2_tv_address)).getText().toString());
        // The jnb radio button picks the payment method before confirming. The pay screen then
        // goes back to MyOrderActivity and the stored order moves from WAIT to PENDING_SEND.
        Steps.tap(pay, R.id.confirmorder2_rb_jnb);
        Steps.tap(pay, R.id.confirmorder2_tv_confirm);
        Shop.next(pay, MyOrderActivity.class);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("PENDING_SEND", server.store.find("orders", "orderNo", "O2026120200002").get("orderState").getAsString());
    }

    /** The order list of a mall sub-tab page. */
    static RecyclerView list(ViewPager pages, int page) throws Exception {
        // Fragments join the pager only after layout, so the wait needs both the wanted page to be
        // current and the pager to have children.
        Wait.until(() -> pages.getCurrentItem() == page && pages.getChildCount() > 0);
        // The mall pages are child fragments of a top-level fragment, so the children of every
        // top-level fragment are searched. The result is the first MyMallItemFragment whose
        // user-visible hint is set and whose view exists.
        for (android.support.v4.app.Fragment parent : ((android.support.v4.app.FragmentActivity) pages.getContext()).getSupportFragmentManager().getFragments())
          for (android.support.v4.app.Fragment f : parent.getChildFragmentManager().getFragments())
            if (f instanceof com.oblarel.NewCloudApp.jiuwei58099.personal.order.fragment.MyMallItemFragment
                    && f.getUserVisibleHint() && f.getView() != null) return f.getView().findViewById(R.id.mymall_rv_orderlist);
        // Reached when no visible mall page has a view yet; the message names the page that was
        // asked for.
        throw new AssertionError("no page " + page);
    }
}
