/*
 * Drives sign-up end to end under Robolectric against the ServerRule's store, going from the my
 * tab to the sign-in screen, the register screen with its SMS code step, and the profile screen.
 * The first test takes a new phone through to a stored account and signs in with it. The second
 * meets the refusals on the way: a registered phone, a wrong code and a letters-only password. It
 * then checks that no user was stored. The SMS code is always read back from the store, never
 * guessed.
 */
package com.oblarel.NewCloudApp.jiuwei58099.login;

import static com.oblarel.NewCloudApp.Steps.next;
import static com.oblarel.NewCloudApp.jiuwei58099.login.AccountFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.Wait;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Not one of the seeded users, so sending a code to it succeeds in both tests.
     */
    static final String PHONE = "13900000009";

    @Test
    public void smsCodeCheckedAccountCreatedAndItSignsIn() throws Exception {
        LoginActivity login = openLogin(myTab().get());
        click(login, R.id.login_bt_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.register_tv_phoneNum, PHONE);
        click(register, R.id.register_bt_getverify);
        Wait.until(() -> "短信验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once the code is sent the button becomes a countdown from 60s and stops taking taps, so
        // no second request can go out at once.
        assertEquals("60s", text(register, R.id.register_bt_getverify));
        assertFalse(register.findViewById(R.id.register_bt_getverify).isClickable());
        // The code the server side recorded for PHONE, so the check on the next step passes.
        type(register, R.id.register_tv_verify, server.store.codes.get(PHONE));
        click(register, R.id.register_bt_next);

        SupplyMsgActivity supply = awaitNext(register, SupplyMsgActivity.class);
        type(supply, R.id.supply_tv_nickname, "新会员");
        type(supply, R.id.supply_tv_password, "pass2024");
        click(supply, R.id.supply_bt_submit);
        // Submitting the profile leads back to a fresh sign-in screen instead of signing the user
        // in.
        LoginActivity again = awaitNext(supply, LoginActivity.class);
        assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
        JsonObject user = server.store.find("users", "phone", PHONE);
        assertEquals("新会员", user.get("username").getAsString());

        // The phone serves as the sign-in name; success closes the screen and puts the stored uid
        // in Utils.
        signIn(again, PHONE, "pass2024");
        Wait.until(again::isFinishing);
        assertEquals(user.get("uid").getAsString(), Utils.getUid());
    }

    @Test
    public void knownPhoneWrongCodeAndWeakPasswordAreRefused() throws Exception {
        LoginActivity login = openLogin(myTab().get());
        click(login, R.id.login_bt_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.register_tv_phoneNum, "13800000001");
        click(register, R.id.register_bt_getverify);
        Wait.until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

        type(register, R.id.register_tv_phoneNum, PHONE);
        click(register, R.id.register_bt_getverify);
        Wait.until(() -> "短信验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Picks a code that surely differs from the stored one: if 000000 was sent the test types
        // 111111, otherwise 000000.
        String wrong = server.store.codes.get(PHONE).equals("000000") ? "111111" : "000000";
        type(register, R.id.register_tv_verify, wrong);
        click(register, R.id.register_bt_next);
        Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The right code after a wrong one still passes, so one mistake does not block the phone.
        type(register, R.id.register_tv_verify, server.store.codes.get(PHONE));
        click(register, R.id.register_bt_next);
        SupplyMsgActivity supply = awaitNext(register, SupplyMsgActivity.class);
        type(supply, R.id.supply_tv_nickname, "新会员");
        type(supply, R.id.supply_tv_password, "onlyletters");
        // The warning shows as soon as the password is typed; onlyletters has 11 characters,
        // inside 6-20, yet submit is still refused.
        assertEquals("密码由6-20位英文字母、数字或符号组成", text(supply, R.id.supply_tv_warning));
        click(supply, R.id.supply_bt_submit);
        assertEquals("请完善密码信息", ShadowToast.getTextOfLatestToast());
        // The condition holds at once; the real check is the lookup below, which must find no user
        // for PHONE.
        Wait.until(() -> true);
        assertNull(server.store.find("users", "phone", PHONE));
    }
}
