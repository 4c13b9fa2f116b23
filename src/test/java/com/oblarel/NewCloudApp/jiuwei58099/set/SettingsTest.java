/*
 * Robolectric tests drive the account settings screens for a signed-in user. settingsAs stores a
 * login in SPUtils, opens the my tab and taps its gear, and manageAs goes one screen further to
 * the account manager. Each test acts through the AccountFlow helpers (click, type, text, signIn)
 * and checks both the toasts shown and the records in the ServerRule's store. Verification codes
 * are read back from server.store.codes, so each test types the code the server issued. Wait.until
 * guards every step whose result depends on a server reply.
 */
package com.oblarel.NewCloudApp.jiuwei58099.set;

import static com.oblarel.NewCloudApp.Steps.next;
import static com.oblarel.NewCloudApp.jiuwei58099.login.AccountFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.Wait;
import com.oblarel.NewCloudApp.javabean.juxiu.Url;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.jiuwei58099.wxapi.WXEntryActivity;
import com.oblarel.NewCloudApp.jiuwei58099.wxapi.WeChatStandIn;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * A fresh server and store come with each test, so records changed by one test do not carry
     * over to the next.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** Signed in as uid (stored as the app stores a login), the my tab's gear opens the settings. */
    SetActivity settingsAs(String uid) throws Exception {
        // Both keys are written before the main screen is built, so the my tab starts in the
        // signed-in state for this uid.
        SPUtils.put("juxiu_user", "islogin", true);
        SPUtils.put("juxiu_user", "uid", uid);
        MainActivity main = myTab().get();
        String name = server.store.user(uid).get("username").getAsString();
        // Waiting until the username from the store is on screen shows the profile load has
        // finished before the gear is tapped.
        Wait.until(() -> name.equals(text(main, R.id.id_tv_username_my)));
        click(main, R.id.id_img_set_my);
        return next(main, SetActivity.class);
    }

    /**
     * Returns the controller rather than the activity, so a test can later pause and resume the
     * screen to make it refresh.
     */
    ActivityController<ManageActivity> manageAs(String uid) throws Exception {
        SetActivity set = settingsAs(uid);
        click(set, R.id.set_list_manage);
        // setup() runs create, start and resume on the intent the settings screen started, giving
        // a live ManageActivity for the tap that opened it.
        return Robolectric.buildActivity(ManageActivity.class, shadowOf(set).getNextStartedActivity()).setup();
    }

    @Test
    public void clearCacheAboutAndFeedback() throws Exception {
        SetActivity set = settingsAs("1001");
        // A seeded value makes the reset visible: a removed key would read back as the "none"
        // default, while the check below expects the empty string the clear leaves.
        SPUtils.put("juxiu_checkcode", "commforumlist", "c7");
        // Each cache folder gets a file, so the clear has to delete folders that are not empty.
        for (String folder : new String[]{Url.tempFilePath, Url.ossTempImagePath, Url.ossTempRecorderPath}) {
            new File(folder).mkdirs();
            new File(folder, "kept.tmp").createNewFile();
        }
        click(set, R.id.set_list_clear);
        assertEquals("缓存清理完成！", ShadowToast.getTextOfLatestToast());
        assertEquals("", SPUtils.get("juxiu_checkcode", "commforumlist", "none"));
        assertFalse(new File(Url.tempFilePath).exists());

        click(set, R.id.set_list_about);
        AboutActivity about = next(set, AboutActivity.class);
        assertEquals("v3.1.4", text(about, R.id.about_tv_versionname));

        click(set, R.id.set_list_feedback);
        FeedBackActivity feedback = next(set, FeedBackActivity.class);
        // Submitting with no text is rejected before any server call, with the empty-content
        // toast.
        click(feedback, R.id.feedback_bt_submit);
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.feedback_tv_content, "希望增加夜间模式");
        click(feedback, R.id.feedback_bt_submit);
        // The screen finishes only after the server accepts the idea, so waiting on that keeps the
        // following checks in order.
        Wait.until(feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        JsonObject idea = server.store.list("ideas").get(0).getAsJsonObject();
        assertEquals("希望增加夜间模式", idea.get("content").getAsString());
        assertEquals("1001", idea.get("uid").getAsString());
        // The contact saved with the idea is the signed-in account's own phone, the same number
        // that shows masked as 138****0001 in the phone-change test.
        assertEquals("13800000001", idea.get("contectMsg").getAsString());
    }

    @Test
    public void bindPhoneToAnAccountWithoutOne() throws Exception {
        // Account 1003 has no phone in the store, so the phone row shows the unbound label and
        // opens BindPhoneActivity rather than ChangePhoneActivity.
        ActivityController<ManageActivity> manage = manageAs("1003");
        assertEquals("未绑定", text(manage.get(), R.id.manage_tv_phone));
        click(manage.get(), R.id.manage_list_phone);
        BindPhoneActivity bind = next(manage.get(), BindPhoneActivity.class);
        type(bind, R.id.bindphone_tv_phoneNum, "13900000005");
        click(bind, R.id.bindphone_bt_getverify);
        // The code is read from the store only after this toast, because it exists only once the
        // server has handled the request.
        Wait.until(() -> "短信验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.bindphone_tv_verify, server.store.codes.get("13900000005"));
        click(bind, R.id.bindphone_bt_next);
        Wait.until(bind::isFinishing);
        assertEquals("手机号绑定成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000005", server.store.user("1003").get("phone").getAsString());
        // Pausing and resuming makes ManageActivity read the account again. The new number shows
        // masked with its first three and last four digits kept, so 13900000005 becomes
        // 139****0005.
        manage.pause().resume();
        assertEquals("139****0005", text(manage.get(), R.id.manage_tv_phone));
    }

    @Test
    public void changePhoneInThreeStepsThenSignInWithTheNewOne() throws Exception {
        ActivityController<ManageActivity> manage = manageAs("1001");
        assertEquals("138****0001", text(manage.get(), R.id.manage_tv_phone));
        click(manage.get(), R.id.manage_list_phone);
        ChangePhoneActivity change = next(manage.get(), ChangePhoneActivity.class);
        assertEquals("138****0001", text(change, R.id.changephone_tv_oldphone));
        // Step one only shows the masked current number. Tapping next moves to verifying that
        // number, which the title change confirms.
        click(change, R.id.changephone_tv_next);
        assertEquals("旧手机号验证", text(change, R.id.common_top_tv_title));
        click(change, R.id.changephone_old_getverify);
        // The button turning into a "60s" countdown shows the code request went through and a code
        // for the old number is now in the store.
        Wait.until(() -> "60s".equals(text(change, R.id.changephone_old_getverify)));
        type(change, R.id.changephone_oldverify, server.store.codes.get("13800000001"));
        click(change, R.id.changephone_next2);
        // Step three appears only after the server accepts the old number's code.
        Wait.until(() -> change.findViewById(R.id.changephone_step3_ly).getVisibility() == View.VISIBLE);
        assertEquals("修改手机号", text(change, R.id.common_top_tv_title));
        type(change, R.id.changephone_phoneNum, "13900000006");
        click(change, R.id.changephone_bt_getverify);
        Wait.until(() -> "60s".equals(text(change, R.id.changephone_bt_getverify)));
        type(change, R.id.changephone_verify, server.store.codes.get("13900000006"));
        click(change, R.id.changephone_sure);
        // awaitNext, unlike next, waits for the sign-in screen to be started, since that happens
        // only after the server confirms the change.
        LoginActivity login = awaitNext(change, LoginActivity.class);
        Wait.until(() -> "修改成功，重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // A changed phone signs the user out, so the new number is tested by a real sign-in with
        // the unchanged password.
        assertFalse(Utils.isLogin());
        assertEquals("13900000006", server.store.user("1001").get("phone").getAsString());

        signIn(login, "13900000006", "abc12345");
        Wait.until(login::isFinishing);
        assertEquals("1001", Utils.getUid());
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheConfirmation() throws Exception {
        ActivityController<ManageActivity> manage = manageAs("1002");
        click(manage.get(), R.id.manage_list_updatePass);
        UpdatePassActivity update = next(manage.get(), UpdatePassActivity.class);
        type(update, R.id.updatePass_list_oldpass, "abc12345");
        type(update, R.id.updatePass_list_newpass, "xyz98765");
        type(update, R.id.updatePass_list_comfirmpass, "xyz98764");
        // The mismatch warning updates as the fields are typed, before save is tapped.
        assertEquals("确认密码不一致", text(update, R.id.updatePass_list_warning));
        click(update, R.id.updatePass_tv_save);
        // A mismatched confirmation is stopped on the device with a toast, so no request is sent.
        assertEquals("确认密码不一致", ShadowToast.getTextOfLatestToast());

        // Here the confirmation matches but the old password is wrong, so it is the server that
        // rejects it and the stored password stays as it was.
        type(update, R.id.updatePass_list_oldpass, "abc99999");
        type(update, R.id.updatePass_list_comfirmpass, "xyz98765");
        click(update, R.id.updatePass_tv_save);
        Wait.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("abc12345", server.store.user("1002").get("password").getAsString());

        type(update, R.id.updatePass_list_oldpass, "abc12345");
        click(update, R.id.updatePass_tv_save);
        Wait.until(update::isFinishing);
        assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("xyz98765", server.store.user("1002").get("password").getAsString());
    }

    @Test
    public void bindWeChatThroughWeChat() throws Exception {
        // WeChat must be installed first: the SDK opens WeChat only when the package is present
        // and carries the certificate it checks.
        WeChatStandIn.install();
        ActivityController<ManageActivity> manage = manageAs("1002");
        click(manage.get(), R.id.manage_list_wechat);
        BindWechatActivity bind = next(manage.get(), BindWechatActivity.class);
        click(bind, R.id.bindwechat_tv_wechat);
        // Runs main-looper tasks due in the next 200 ms, so the request is sent before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent request = WeChatStandIn.nextRequest();
        // The transaction tag is what WXEntryActivity goes by: "BIND" leads back to
        // BindWechatActivity, while "LOGIN" leads to the sign-in screen.
        assertEquals("BIND", request.getStringExtra("_wxapi_basereq_transaction"));

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.transaction = "BIND";
        resp.code = "wxcode-1002";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                WeChatStandIn.answer(resp, WXEntryActivity.class)).setup().get();
        assertTrue(entry.isFinishing());
        // WXEntryActivity finishes at once and passes the response on to BindWechatActivity, which
        // sends the code to the server.
        BindWechatActivity back = next(entry, BindWechatActivity.class);
        Wait.until(back::isFinishing);
        assertEquals("微信绑定成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("wxcode-1002", server.store.user("1002").get("wechat").getAsString());
    }
}
