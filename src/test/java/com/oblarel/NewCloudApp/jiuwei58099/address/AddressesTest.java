/*
 * Exercises the delivery address screens reached from an order for a book that needs delivery:
 * adding a default address, editing, deleting, picking one for the order, deleting from the normal
 * list, and refusing bad form entries. bookOrder signs in user 1001, buys the first book in the
 * member shop, and waits for the order screen to fill in the default receiver. The row, delete and
 * save helpers do by hand the layout, swiping and result delivery that a device would do, and the
 * server's store is checked after each change.
 */
package com.oblarel.NewCloudApp.jiuwei58099.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.JsonObject;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.Steps;
import com.oblarel.NewCloudApp.Wait;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.pay.CreateOrderActivity;
import com.oblarel.NewCloudApp.jiuwei58099.pay.Shop;
import com.oblarel.NewCloudApp.utils.SPUtils;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressesTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The order screen of a book that needs delivery, reached from the member shop. */
    CreateOrderActivity bookOrder() throws Exception {
        // User 1001 of the seed has one address stored.
        Steps.signIn(server.store, "1001");
        Activity shop = Shop.bookShop();
        Steps.tap(Shop.row((RecyclerView) shop.findViewById(R.id.holder_deliciousbook_list), 0)
                .findViewById(R.id.deliciousbook_tv_buy));
        CreateOrderActivity order = Shop.next(shop, CreateOrderActivity.class);
        // A filled receiver name shows that the default address has reached the order screen.
        Wait.until(() -> ((TextView) order.findViewById(R.id.confirmpay_call_tv_user)).getText().length() > 0);
        return order;
    }

    /** A row of the address list, laid out. */
    static ViewGroup row(ListView list, int position) {
        // Forces a measure and a layout at a fixed 1080 by 1920 size so the ListView creates its
        // row views before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Children are indexed from the first visible position, so position 3 with 1 visible first
        // is child 2.
        return (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Swipes a row of the manage list open, as a finger does, and taps its delete button. */
    static void delete(SwipeMenuListView list, int position) {
        ViewGroup row = row(list, position);
        // Opens the swipe menu without a finger; the row's second child is the menu and its first
        // child the delete button.
        list.smoothOpenMenu(position);
        Steps.tap(((ViewGroup) row.getChildAt(1)).getChildAt(0));
    }

    static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Saves the form, and hands its result back to the list as Android does. */
    static void save(EditAddressActivity edit, AddressListActivity list) throws Exception {
        Steps.tap(edit, R.id.common_top_tv_right);
        Wait.until(edit::isFinishing);
        ShadowActivity shadow = shadowOf(edit);
        // The list started the form for a result, and the test hands that result back itself
        // because the two screens were built separately.
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
    }

    static void type(Activity a, String name, String phone, String area) {
        ((TextView) a.findViewById(R.id.editaddress_et_name)).setText(name);
        ((TextView) a.findViewById(R.id.editaddress_et_phone)).setText(phone);
        ((TextView) a.findViewById(R.id.editaddress_et_area)).setText(area);
    }

    @Test
    public void addEditDeleteAndPickAnAddressForAnOrder() throws Exception {
        CreateOrderActivity order = bookOrder();
        Steps.tap(order, R.id.confirmpay_call_ll_adress);
        AddressListActivity addresses = Shop.next(order, AddressListActivity.class);
        SwipeMenuListView list = addresses.findViewById(R.id.addresslist_smv_list);
        // The single seeded address.
        Wait.until(() -> list.getCount() == 1);

        // add a second one as the default
        Steps.tap(addresses, R.id.addresslist_tv_add);
        EditAddressActivity add = Shop.next(addresses, EditAddressActivity.class);
        type(add, "小张", "13900000003", "上海市 徐汇区 漕溪路2号");
        // Marks the new address as default, which the checks below expect to clear the old one's
        // flag.
        Steps.tap(add, R.id.editaddress_cb_default);
        save(add, addresses);
        assertEquals("收货信息添加成功", ShadowToast.getTextOfLatestToast());
        Wait.until(() -> list.getCount() == 2);
        // The new address is appended at index 1; only it keeps the default flag "1" and the old
        // one drops to "0".
        JsonObject added = server.store.list("addresses").get(1).getAsJsonObject();
        assertEquals("小张", added.get("name").getAsString());
        assertEquals("1", added.get("isDefault").getAsString());
        assertEquals("0", server.store.list("addresses").get(0).getAsJsonObject().get("isDefault").getAsString());
        assertEquals("[默认]", text(list, 1, R.id.addressitem_finish_default));

        // manage mode: edit the new one, delete the old one, the last one cannot go
        Steps.tap(addresses, R.id.addresslist_cb_manage);
        // In manage mode the row's first child opens the edit form for that address.
        Steps.tap(row(list, 1).getChildAt(0));
        EditAddressActivity edit = Shop.next(addresses, EditAddressActivity.class);
        assertEquals("13900000003", ((TextView) edit.findViewById(R.id.editaddress_et_phone)).getText().toString());
        ((TextView) edit.findViewById(R.id.editaddress_et_area)).setText("上海市 徐汇区 漕溪路8号");
        save(edit, addresses);
        assertEquals("收货信息修改成功", ShadowToast.getTextOfLatestToast());
        Wait.until(() -> "上海市 徐汇区 漕溪路8号".equals(text(list, 1, R.id.addressitem_edit_address)));
        // added still refers to the stored object, so the server's edit shows up in it.
        assertEquals("上海市 徐汇区 漕溪路8号", added.get("address").getAsString());

        // Deleting the old address leaves one in both the list and the store.
        delete(list, 0);
        Wait.until(() -> list.getCount() == 1);
        assertEquals(1, server.store.list("addresses").size());
        // The last address may not go: a toast says so and the store keeps its single entry.
        delete(list, 0);
        assertEquals("收货信息至少保留一个，不允许再删除了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store.list("addresses").size());

        // pick it for the order
        Steps.tap(addresses, R.id.addresslist_cb_manage);
        // Outside manage mode a tap picks the row instead of editing it.
        Steps.tap(row(list, 0).getChildAt(0));
        // Lets the delayed finish of the list run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(addresses.isFinishing());
        // The picked receiveId is saved in preferences for the order.
        assertEquals(added.get("receiveId").getAsString(), SPUtils.get("juxiu_temp", "addressId", ""));
        // Hands the list's result to the order screen, which then shows the picked address and
        // name.
        shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivityForResult().intent,
                shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("上海市 徐汇区 漕溪路8号", ((TextView) order.findViewById(R.id.confirmpay_call_tv_address)).getText().toString());
        assertEquals("小张", ((TextView) order.findViewById(R.id.confirmpay_call_tv_user)).getText().toString());
    }

    @Test
    public void deleteFromTheNormalList() throws Exception {
        CreateOrderActivity order = bookOrder();
        // A copy of the seeded address with a new id and a different street, appended so the list
        // starts with two rows.
        JsonObject second = server.store.list("addresses").get(0).getAsJsonObject().deepCopy();
        second.addProperty("receiveId", 1302);
        second.addProperty("address", "上海市 徐汇区 漕溪路2号");
        server.store.list("addresses").add(second);
        Steps.tap(order, R.id.confirmpay_call_ll_adress);
        AddressListActivity addresses = Shop.next(order, AddressListActivity.class);
        SwipeMenuListView list = addresses.findViewById(R.id.addresslist_smv_list);
        Wait.until(() -> list.getCount() == 2);
        delete(list, 0);
        Wait.until(() -> list.getCount() == 1);
        // After row 0 is deleted, the copy is the only row left.
        assertEquals("上海市 徐汇区 漕溪路2号", text(list, 0, R.id.addressitem_finish_address));
    }

    @Test
    public void theFormRefusesTooLongEntriesAndTheServerRefusesMissingOnes() throws Exception {
        CreateOrderActivity order = bookOrder();
        Steps.tap(order, R.id.confirmpay_call_ll_adress);
        AddressListActivity addresses = Shop.next(order, AddressListActivity.class);
        Steps.tap(addresses, R.id.addresslist_tv_add);
        EditAddressActivity add = Shop.next(addresses, EditAddressActivity.class);
        // Each case gives name, phone and address plus the toast expected: an 11-character name, a
        // 12-digit phone, an 81-character address built from a char array, and an empty name.
        String[][] cases = {
                {"一二三四五六七八九十一", "13900000003", "上海", "姓名不符合要求"},
                {"小张", "139000000031", "上海", "电话不符合要求"},
                {"小张", "13900000003", new String(new char[81]).replace('\0', '路'), "地址不符合要求"},
                {"", "13900000003", "上海", "姓名不符合要求"},
        };
        for (String[] c : cases) {
            type(add, c[0], c[1], c[2]);
            Steps.tap(add, R.id.common_top_tv_right);
            // Waits for this case's own toast, since the previous case leaves its toast showing.
            Wait.until(() -> c[3].equals(ShadowToast.getTextOfLatestToast()));
        }
        ((TextView) add.findViewById(R.id.editaddress_et_phone)).setText("1390000");
        assertEquals("电话不符合规定", ((TextView) add.findViewById(R.id.editaddress_tv_warning)).getText().toString());
        // No bad entry reached the store, and the form is still open.
        assertEquals(1, server.store.list("addresses").size());
        assertTrue(!add.isFinishing());
    }
}
