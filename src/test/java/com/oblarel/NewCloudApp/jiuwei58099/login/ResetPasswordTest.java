/*
 * Covers the forgotten-password flow from the sign-in screen, through a code sent to a registered
 * phone, to the new-password screen, a path both tests share through codeChecked. The first test
 * sets a new password and checks, in the store and by signing in, that only the new one works for
 * user 1002. The second meets the refusals: an unregistered phone, a short or letters-only
 * password, and two entries that differ. After them the stored password is still abc12345.
 */
package com.oblarel.NewCloudApp.jiuwei58099.login;

import static com.oblarel.NewCloudApp.Steps.next;
import static com.oblarel.NewCloudApp.jiuwei58099.login.AccountFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
public class ResetPasswordTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Belongs to seeded user 1002, whose password starts as abc12345.
     */
    static final String PHONE = "13800000002";

    /** Login → forgot password → the code sent to PHONE checked → the new-password screen. */
    SetNewPwdActivity codeChecked(LoginActivity login) throws Exception {
        // Each call taps the forgot link again, so the second test can reuse a sign-in screen that
        // already opened one forget screen.
        click(login, R.id.login_tv_forget);
        ForgetActivity forget = next(login, ForgetActivity.class);
        type(forget, R.id.forget_tv_phoneNum, PHONE);
        click(forget, R.id.forget_bt_getverify);
        Wait.until(() -> "短信验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The code read back from what the store recorded for PHONE.
        type(forget, R.id.forget_tv_verify, server.store.codes.get(PHONE));
        click(forget, R.id.forget_bt_next);
        return awaitNext(forget, SetNewPwdActivity.class);
    }

    @Test
    public void codeCheckedNewPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        LoginActivity login = openLogin(myTab().get());
        SetNewPwdActivity setPwd = codeChecked(login);
        // The new password goes into both fields, which must match for the submit to go through.
        type(setPwd, R.id.setnew_tv_nickname, "newpass88");
        type(setPwd, R.id.setnew_tv_password, "newpass88");
        click(setPwd, R.id.setnew_bt_submit);
        LoginActivity again = awaitNext(setPwd, LoginActivity.class);
        assertEquals("密码重置成功！请登录", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass88", server.store.user("1002").get("password").getAsString());

        // The old password is now refused with the server's message and leaves the user signed
        // out.
        signIn(again, PHONE, "abc12345");
        Wait.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Utils.isLogin());
        signIn(again, PHONE, "newpass88");
        Wait.until(again::isFinishing);
        assertEquals("1002", Utils.getUid());
    }

    @Test
    public void unknownPhoneIsRefusedAndNewPasswordRulesHold() throws Exception {
        LoginActivity login = openLogin(myTab().get());
        click(login, R.id.login_tv_forget);
        ForgetActivity forget = next(login, ForgetActivity.class);
        type(forget, R.id.forget_tv_phoneNum, "13900000007");
        click(forget, R.id.forget_bt_getverify);
        // An unregistered phone is refused before any code is sent.
        Wait.until(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

        SetNewPwdActivity setPwd = codeChecked(login);
        type(setPwd, R.id.setnew_tv_nickname, "abc1234");
        // abc1234 has 7 characters, under the 8 this screen asks for, while sign-up accepts 6.
        assertEquals("密码由8-20位英文字母、数字或符号组成", text(setPwd, R.id.setnew_tv_warning));
        type(setPwd, R.id.setnew_tv_nickname, "abcdefgh");
        type(setPwd, R.id.setnew_tv_password, "abcdefgh");
        // Eight letters meet the length but submit still refuses them.
        click(setPwd, R.id.setnew_bt_submit);
        assertEquals("请完善密码信息", ShadowToast.getTextOfLatestToast());
        type(setPwd, R.id.setnew_tv_nickname, "newpass88");
        type(setPwd, R.id.setnew_tv_password, "newpass89");
        // Entries differing in one digit are flagged as the second is typed, and submit repeats
        // the message as a toast.
        assertEquals("两次密码不一致", text(setPwd, R.id.setnew_tv_warning));
        click(setPwd, R.id.setnew_bt_submit);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        Wait.until(() -> true);
        // After all three refusals the store still holds the seeded password.
        assertEquals("abc12345", server.store.user("1002").get("password").getAsString());
    }
}
