/*
 * Checks the wallet screens reached from the "mine" tab against the fake server: binding a payout
 * account, withdrawing cash, and reading the cash and coin detail lists. The server's store is
 * seeded first, and every change a screen makes is then read back from that store. Child screens
 * are built from the intents the parent started, and their result codes are passed back with
 * receiveResult so the parent can refresh. The second test checks that withdrawing without a bound
 * account sends the user to the binding screen.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal;

import static com.oblarel.NewCloudApp.Steps.next;
import static com.oblarel.NewCloudApp.Steps.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.Steps;
import com.oblarel.NewCloudApp.Wait;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.login.AccountFlow;
import com.oblarel.NewCloudApp.jiuwei58099.personal.doholder.JoinClubActivity;
import com.oblarel.NewCloudApp.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Reads a TextView's text; it throws a ClassCastException or NullPointerException if the id is
     * not a TextView on that screen.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tap(View v) {
        // Fails on a control that is not clickable instead of tapping it anyway, so a disabled
        // button cannot pass by accident.
        assertTrue(v.isClickable());
        Steps.tap(v);
    }

    /**
     * The view holder exists only for rows that have been laid out, so callers wait for it before
     * calling this, or it throws.
     */
    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void bindAlipayWithdrawAndReadTheCashAndCoinLists() throws Exception {
        // 1002 has no Alipay account yet; the server holds 20.00 in cash and 17 coin records for it
        SPUtils.put("juxiu_user", "islogin", true);
        SPUtils.put("juxiu_user", "uid", "1002");
        JsonObject user = server.store.user("1002");
        user.addProperty("cashAmount", "20.00");
        // Each record is inserted at index 0, so i = 17 ends up first and the list runs newest
        // first, from 签到17 down to 签到1.
        for (int i = 1; i <= 17; i++) {
            JsonObject d = new JsonObject();
            d.addProperty("uid", "1002");
            d.addProperty("changedAmount", "+" + i);
            d.addProperty("amount", String.valueOf(i));
            d.addProperty("createDatetime", "2026-12-01 10:00:00");
            d.addProperty("operationType", "签到" + i);
            server.store.list("jnbDetails").asList().add(0, d);
        }
        MainActivity main = AccountFlow.myTab().get();
        // The balance shown on the tab comes from the server's cashAmount, so seeing "20.00" means
        // the user info has loaded.
        Wait.until(() -> "20.00".equals(text(main, R.id.id_tv_money_my)));

        Steps.tap(main, R.id.accountInfo);
        MyWalletActivity wallet = next(main, MyWalletActivity.class);
        Wait.until(() -> "立即绑定 >".equals(text(wallet, R.id.tv_bind)));
        assertEquals("20.00", text(wallet, R.id.price));

        // bind: the button works only while both entries match
        tap(wallet.findViewById(R.id.tv_bind));
        Intent bindIntent = nextIntent(wallet, BindAccountActivity.class);
        // Built with the started intent so the screen gets the extras the wallet passed.
        BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class, bindIntent).setup().get();
        ((EditText) bind.findViewById(R.id.edit_account)).setText("li@example.com");
        ((EditText) bind.findViewById(R.id.check_account)).setText("li@example.co");
        // The two entries differ by one letter, so the send button stays unclickable until they
        // match exactly.
        assertFalse(bind.findViewById(R.id.tv_send).isClickable());
        ((EditText) bind.findViewById(R.id.check_account)).setText("li@example.com");
        tap(bind.findViewById(R.id.tv_send));
        Wait.until(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("li@example.com", user.get("zfbAccount").getAsString());
        // Hands the bind screen's result code back to the wallet, which then reloads and shows the
        // bound account with its row disabled.
        shadowOf(wallet).receiveResult(bindIntent, shadowOf(bind).getResultCode(), null);
        Wait.until(() -> "li@example.com >".equals(text(wallet, R.id.tv_bind)));
        assertFalse(wallet.findViewById(R.id.tv_bind).isEnabled());

        // withdraw: no more than the balance; "全部" fills it in
        tap(wallet.findViewById(R.id.deposit));
        Intent depositIntent = nextIntent(wallet, DepositActivity.class);
        DepositActivity deposit = Robolectric.buildActivity(DepositActivity.class, depositIntent).setup().get();
        assertEquals("可提现金额20.00元", text(deposit, R.id.money_des));
        assertEquals("li@example.com", text(deposit, R.id.account));
        ((EditText) deposit.findViewById(R.id.money)).setText("20.01");
        // 20.01 is more than the 20.00 balance, so the button is not clickable; the "全部" option
        // then fills in exactly the balance.
        assertFalse(deposit.findViewById(R.id.deposit).isClickable());
        Steps.tap(deposit, R.id.deposit_all);
        assertEquals("20.00", text(deposit, R.id.money));
        tap(deposit.findViewById(R.id.deposit));
        Wait.until(deposit::isFinishing);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        // A full withdrawal of 20.00 from 20.00 leaves 0.00 on the server.
        assertEquals("0.00", user.get("cashAmount").getAsString());
        shadowOf(wallet).receiveResult(depositIntent, shadowOf(deposit).getResultCode(), null);
        Wait.until(() -> "0.00".equals(text(wallet, R.id.price)));

        // the cash list shows the withdrawal first
        tap(wallet.findViewById(R.id.cash_detail));
        CashDetailActivity cash = next(wallet, CashDetailActivity.class);
        RecyclerView cashList = (RecyclerView) cash.findViewById(R.id.id_recyclerview);
        // The one row is the withdrawal: type 提现, change -20.00 and a remaining balance of 0.00.
        Wait.until(() -> cashList.getAdapter().getItemCount() == 1 && cashList.findViewHolderForAdapterPosition(0) != null);
        assertEquals("提现", row(cashList, 0, R.id.type));
        assertEquals("-20.00", row(cashList, 0, R.id.change_amount));
        assertEquals("余额:0.00", row(cashList, 0, R.id.amount));

        // coins: MyJnbActivity shows the tab's amount; its list pages in 15 at a time
        Steps.tap(main, R.id.juxiu_jnb);
        MyJnbActivity jnb = next(main, MyJnbActivity.class);
        // Shows the same coin count as the tab; the user's store record was not changed here, so
        // this is its seeded value.
        assertEquals("3", text(jnb, R.id.price));
        tap(jnb.findViewById(R.id.topup));
        nextIntent(jnb, JoinClubActivity.class);
        tap(jnb.findViewById(R.id.cash_detail));
        CashDetailActivity coins = next(jnb, CashDetailActivity.class);
        RecyclerView coinList = (RecyclerView) coins.findViewById(R.id.id_recyclerview);
        // Of the 17 records, the first page holds 15, with 签到17 on top; after the list is scrolled
        // to its last row and pulled up, the other 2 load, for a total of 17.
        Wait.until(() -> coinList.getAdapter().getItemCount() == 15);
        assertEquals("签到17", row(coinList, 0, R.id.type));
        coinList.scrollToPosition(14);
        Wait.until(() -> true);
        Shown.swipeUp(coinList);
        Wait.until(() -> coinList.getAdapter().getItemCount() == 17);
    }

    @Test
    public void withdrawingFirstAsksForAnAlipayAccount() throws Exception {
        SPUtils.put("juxiu_user", "islogin", true);
        SPUtils.put("juxiu_user", "uid", "1002");
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        Wait.until(() -> "立即绑定 >".equals(text(wallet, R.id.tv_bind)));
        tap(wallet.findViewById(R.id.deposit));
        // With no bound account the deposit row only shows a toast and starts the binding screen.
        assertEquals("请先绑定支付宝账号", ShadowToast.getTextOfLatestToast());
        nextIntent(wallet, BindAccountActivity.class);
    }
}
