/*
 * Checks password sign-in against the store, sign-out from settings, and the hand-off of a WeChat
 * sign-in to the WeChat SDK. Each test starts the app on the my tab in startApp, and openLogin
 * first checks that the tab shows the signed-out prompt, so every test begins signed out. After a
 * sign-in or sign-out the main screen is paused and resumed, so the my tab reloads the user before
 * its labels are read.
 */
package com.oblarel.NewCloudApp.jiuwei58099.login;

import static com.oblarel.NewCloudApp.Steps.next;
import static com.oblarel.NewCloudApp.jiuwei58099.login.AccountFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.Wait;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.set.SetActivity;
import com.oblarel.NewCloudApp.jiuwei58099.wxapi.WeChatStandIn;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Kept across the test so the same main screen can be paused, resumed and read after the
     * sign-in screen closes.
     */
    ActivityController<MainActivity> main;

    @Before
    public void startApp() {
        main = AccountFlow.myTab();
    }

    LoginActivity openLogin() {
        assertEquals("请登录", text(main.get(), R.id.id_tv_username_my));
        return AccountFlow.openLogin(main.get());
    }

    @Test
    public void rightPasswordSignsInAndTheMyTabShowsTheUserThenSettingsLogsOut() throws Exception {
        LoginActivity login = openLogin();
        signIn(login, "13800000001", "abc12345");
        // A good sign-in closes the sign-in screen, sets the login flag and writes uid 1001 to the
        // juxiu_user preferences.
        Wait.until(login::isFinishing);
        assertTrue(Utils.isLogin());
        assertEquals("1001", SPUtils.get("juxiu_user", "uid", ""));

        main.pause().resume();
        // The name arrives after the resume, so the test waits for it; the coin label must equal
        // extcredits4 in the store.
        Wait.until(() -> "老王".equals(text(main.get(), R.id.id_tv_username_my)));
        assertEquals(server.store.user("1001").get("extcredits4").getAsString(), text(main.get(), R.id.id_tv_jnb_my));

        click(main.get(), R.id.id_img_set_my);
        SetActivity set = next(main.get(), SetActivity.class);
        // The logout button is visible while signed in, which is checked before tapping it.
        assertEquals(View.VISIBLE, set.findViewById(R.id.my_bt_toLogout).getVisibility());
        click(set, R.id.my_bt_toLogout);
        Wait.until(set::isFinishing);
        assertFalse(Utils.isLogin());
        // Logging out closes settings and empties the stored uid; after a resume the tab shows the
        // sign-in prompt again.
        assertEquals("", SPUtils.get("juxiu_user", "uid", ""));
        main.pause().resume();
        assertEquals("请登录", text(main.get(), R.id.id_tv_username_my));
    }

    @Test
    public void emptyFieldIsRefusedAndWrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = openLogin();
        // An empty password is refused on the screen without any toast, so the latest toast stays
        // null.
        signIn(login, "13800000001", "");
        Wait.until(() -> true);
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        signIn(login, "13800000001", "wrong999");
        // The message comes back from the server, so the test first waits for any toast, then
        // checks its text.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        Wait.until(() -> true);
        // Exactly one toast over the whole test: none for the empty field, one for the wrong
        // password; the screen stays open and signed out.
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(Utils.isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void weChatSignInSendsItsAuthRequestThroughTheWeChatSdk() throws Exception {
        // Installed before the sign-in screen opens, so nextRequest can hand back the intent the
        // SDK sends.
        WeChatStandIn.install();
        LoginActivity login = openLogin();
        click(login, R.id.login_tv_weixinlogin);
        // Moves the main looper's clock on 200 ms so the work posted by the tap runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent request = WeChatStandIn.nextRequest();
        assertNotNull("the WeChat SDK started WeChat", request);
        // The auth request carries the LOGIN transaction and the snsapi_userinfo scope, and the
        // sign-in screen closes once it is sent.
        assertEquals("LOGIN", request.getStringExtra("_wxapi_basereq_transaction"));
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));
        assertTrue(login.isFinishing());
    }
}
