/*
 * Robolectric tests of how the wxapi entry screens handle the responses WeChat sends back, each
 * delivered through WeChatStandIn.answer to WXEntryActivity or WXPayEntryActivity. Sign-in
 * responses tagged "LOGIN" are passed on to LoginActivity, which then signs in or shows an error.
 * Share and payment responses show a toast and close their screen.
 */
package com.oblarel.NewCloudApp.jiuwei58099.wxapi;

import static com.oblarel.NewCloudApp.Steps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.Wait;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.utils.Utils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** WeChat hands its answers to the app's wxapi screens. */
@RunWith(RobolectricTestRunner.class)
public class WeChatCallbackTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * errCode 0 marks success and -2 a cancel in the tests below. The transaction is fixed to
     * "LOGIN", which routes the response to sign-in.
     */
    static SendAuth.Resp signIn(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.transaction = "LOGIN";
        resp.code = code;
        return resp;
    }

    /** WXEntryActivity gets resp, closes, and the sign-in screen it opens runs. */
    static LoginActivity signInScreenAfter(BaseResp resp) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                WeChatStandIn.answer(resp, WXEntryActivity.class)).setup().get();
        // The entry screen only routes the response and finishes while still being set up.
        assertTrue(entry.isFinishing());
        return next(entry, LoginActivity.class);
    }

    @Test
    public void signInResponsePassesTheCodeOnAndSignsIn() throws Exception {
        // The code sent is the wechat value stored for account 1001, so the server can match it to
        // that account and sign it in.
        LoginActivity login = signInScreenAfter(signIn(0, server.store.user("1001").get("wechat").getAsString()));
        Wait.until(login::isFinishing);
        assertEquals("1001", Utils.getUid());
        assertEquals("老王", Utils.getUserMsg().getUsername());
    }

    @Test
    public void cancelledOrUnboundWeChatSignInLeavesTheUserSignedOut() throws Exception {
        // With a cancel and no code, the sign-in screen gets nothing to act on, so no toast
        // appears and it stays open.
        LoginActivity cancelled = signInScreenAfter(signIn(-2, null));
        Wait.until(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(cancelled.isFinishing());

        // An unknown code gets an error back from the server, which the screen shows as a toast,
        // and the user stays signed out.
        signInScreenAfter(signIn(0, "wxcode-nobody"));
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该微信未绑定账号，请先用手机号登录后绑定", ShadowToast.getTextOfLatestToast());
        assertFalse(Utils.isLogin());
    }

    @Test
    public void failedShareShowsItsMessageAndCloses() throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // The share response is tagged "ToWechat" rather than "LOGIN", so it ends in a toast on
        // the entry screen instead of reaching sign-in. Error code -3 gives the share-failed
        // message.
        resp.errCode = -3;
        resp.transaction = "ToWechat";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                WeChatStandIn.answer(resp, WXEntryActivity.class)).setup().get();
        assertEquals("微信分享失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void payResponseShowsPaidCancelledOrFailed() throws Exception {
        // The two arrays are read in parallel: codes 0, -2 and -1 map in order to the paid,
        // cancelled and failed toasts. A new WXPayEntryActivity is built for each one, and each
        // must finish after its toast.
        int[] codes = {0, -2, -1};
        String[] shown = {"支付完成", "支付取消", "支付失败"};
        for (int i = 0; i < codes.length; i++) {
            PayResp resp = new PayResp();
            resp.errCode = codes[i];
            resp.prepayId = "wx-prepay-" + i;
            WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class,
                    WeChatStandIn.answer(resp, WXPayEntryActivity.class)).setup().get();
            assertEquals(shown[i], ShadowToast.getTextOfLatestToast());
            assertTrue(pay.isFinishing());
        }
    }
}
