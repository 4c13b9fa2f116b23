/*
 * Drives the member area reached from the discover tab for a signed-in user who is not yet a
 * member. prompt() signs in as 1002, opens the discover tab, taps the member icon and waits for
 * the join popup. It also sets the shared main field, so it must run before anything reads main.
 * From the popup the user can pass the member check with an SMS code, which code() fetches from
 * the server's store, or buy a membership. The tests check the flags, coin balances and orders the
 * server stores, and the user info the app caches.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal.doholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.Steps;
import com.oblarel.NewCloudApp.Wait;
import com.oblarel.NewCloudApp.javabean.OrderClient;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.holder.HolderActivity;
import com.oblarel.NewCloudApp.jiuwei58099.index.ConfirmHolderActivity;
import com.oblarel.NewCloudApp.jiuwei58099.pay.ConfirmPayCashActivity;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JoinClubTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Set by prompt(); null until that runs.
     */
    MainActivity main;

    /** A signed-in non-member opens the member area from the discover tab and gets the join prompt. */
    PopupWindow prompt() throws Exception {
        SPUtils.put("juxiu_user", "islogin", true);
        SPUtils.put("juxiu_user", "uid", "1002");
        // The cached user info is the server's own record for 1002, so the app starts out as a
        // non-member.
        SPUtils.put("juxiu_user", "userinfo", server.store.user("1002").toString());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears anything MainActivity started during setup, so the getNextStartedActivity calls
        // that follow see only what the taps start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Steps.tap(main, R.id.bottom_rb_found);
        Wait.until(() -> main.findViewById(R.id.fragment_discover_iv_holder) != null);
        Steps.tap(main.findViewById(R.id.fragment_discover_iv_holder));
        // Steps the main looper clock 100 ms per round until the popup is showing, so delayed
        // posts get to run.
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing();
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    ConfirmHolderActivity openCheck() throws Exception {
        Steps.tap(prompt().getContentView().findViewById(R.id.noholder_remind_tv_todo));
        return Robolectric.buildActivity(ConfirmHolderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Asks for the SMS code and gives the one the server sent. */
    String code(ConfirmHolderActivity check, String name, String phone) throws Exception {
        // Removes any code sent earlier for this phone, so the wait sees only the code this
        // request produces.
        server.store.codes.remove(phone);
        type(check, R.id.conholder_tv_name, name);
        type(check, R.id.conholder_tv_phoneNum, phone);
        Steps.tap(check, R.id.conholder_bt_getverify);
        Wait.until(() -> server.store.codes.containsKey(phone));
        return server.store.codes.get(phone);
    }

    @Test
    public void aPartnerPassesTheMemberCheckThenTipsAChipInTheMemberArea() throws Exception {
        ConfirmHolderActivity check = openCheck();
        type(check, R.id.conholder_tv_verify, code(check, "李小明", "13800000002"));
        Steps.tap(check, R.id.conholder_bt_submit);
        Wait.until(check::isFinishing);
        assertEquals("认证成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.store.user("1002").get("partnerFlag").getAsString());
        // The server record and the cached user info both show the new partner flag, so the screen
        // updates both.
        assertEquals("1", Utils.getUserMsg().getPartnerFlag());

        // As a member, the same icon now starts HolderActivity instead of showing the popup.
        Steps.tap(main.findViewById(R.id.fragment_discover_iv_holder));
        Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent area = shadowOf(main).getNextStartedActivity();
        assertEquals(HolderActivity.class.getName(), area.getComponent().getClassName());

        // the new member tips a chip with coins
        HolderActivity holder = Robolectric.buildActivity(HolderActivity.class, area).setup().get();
        Steps.tap(holder, R.id.holder_rb_chip);
        Wait.until(() -> holder.findViewById(R.id.chipitem_ib_money) != null);
        Steps.tap(holder, R.id.chipitem_ib_money);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        String offer = ((TextView) confirm.findViewById(android.R.id.message)).getText().toString();
        // Keeps every digit in the dialog message: if the message reads "1", coins is 1. Any other
        // digits in the text would be joined onto it.
        int coins = Integer.parseInt(offer.replaceAll("\\D", ""));
        Steps.tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        Wait.until(() -> "打赏成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The tipper starts with 3 coins and the chip's owner, 1001, with 100; with coins = 1 they
        // end at 2 and 101, and the cache also shows 2.
        assertEquals(String.valueOf(3 - coins), server.store.user("1002").get("extcredits4").getAsString());
        assertEquals(String.valueOf(100 + coins), server.store.user("1001").get("extcredits4").getAsString());
        assertEquals(String.valueOf(3 - coins), Utils.getUserMsg().getExtcredits4());
    }

    @Test
    public void theCheckRefusesAMissingNameABadCodeAndSomeoneThePartnersListLacks() throws Exception {
        ConfirmHolderActivity check = openCheck();
        type(check, R.id.conholder_tv_phoneNum, "13800000002");
        Steps.tap(check, R.id.conholder_bt_getverify);
        // The name check runs before any code is requested, so the toast is there without a wait.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());

        String code = code(check, "王小二", "13800000002");
        type(check, R.id.conholder_tv_verify, "12");
        Steps.tap(check, R.id.conholder_bt_submit);
        // A two-digit code is refused by the screen itself, before the server is asked.
        assertEquals("验证码格式不正确！", ShadowToast.getTextOfLatestToast());

        type(check, R.id.conholder_tv_verify, code);
        Steps.tap(check, R.id.conholder_bt_submit);
        // The real code passes, but this name is not on the server's partner list, so the server
        // refuses and the flag stays "0".
        Wait.until(() -> "未查询到您的会员信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", server.store.user("1002").get("partnerFlag").getAsString());
        assertTrue(!check.isFinishing());
    }

    @Test
    public void joiningTheClubPlacesAnOrderForTheMembership() throws Exception {
        Steps.tap(prompt().getContentView().findViewById(R.id.noholder_remind_tv_buy));
        // The popup's "buy" option starts JoinClubActivity; the "now" option leads from there to
        // the choice form.
        JoinClubActivity join = Robolectric.buildActivity(JoinClubActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Steps.tap(join, R.id.joinclub_ll_now);
        JoinClubChoiceActivity choice = Robolectric.buildActivity(JoinClubChoiceActivity.class, shadowOf(join).getNextStartedActivity()).setup().get();
        type(choice, R.id.joinclubchoice_et_name, "小李");
        type(choice, R.id.joinclubchoice_et_phone, "13800000002");
        type(choice, R.id.joinclubchoice_et_count, "1");
        Steps.tap(choice, R.id.joinclubchoice_bt_comfirm);
        Wait.until(() -> shadowOf(choice).peekNextStartedActivity() != null);

        Intent pay = shadowOf(choice).getNextStartedActivity();
        assertEquals(ConfirmPayCashActivity.class.getName(), pay.getComponent().getClassName());
        OrderClient client = (OrderClient) pay.getSerializableExtra("orderClient");
        // The order number comes from the OrderClient extra that the pay screen gets, and is used
        // to look up the order the server stored.
        JsonObject order = server.store.find("orders", "orderNo", client.getOrderNo());
        assertEquals("1002", order.get("buyerId").getAsString());
        assertEquals("BP01", order.get("goodsNo").getAsString());
        // reserved1 holds the name and phone joined by "|"; one membership gives a total of
        // 1535.00, which the pay screen shows in its title and total.
        assertEquals("小李|13800000002", order.get("reserved1").getAsString());
        assertEquals("WAIT", order.get("orderState").getAsString());
        assertEquals("1535.00", client.getTotalAmout());
        ConfirmPayCashActivity screen = Robolectric.buildActivity(ConfirmPayCashActivity.class, pay).setup().get();
        assertEquals("1535会员", ((TextView) screen.findViewById(R.id.confirmorder2_tv_title)).getText().toString());
        assertEquals("1535.00", ((TextView) screen.findViewById(R.id.confirmorder2_tv_total)).getText().toString());
    }
}
