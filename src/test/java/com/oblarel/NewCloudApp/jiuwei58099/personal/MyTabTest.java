/*
 * Drives the signed-in user's "mine" tab against the fake server held by the ServerRule: profile
 * values, the unread-message badge, the avatar upload, and identity verification. A second test
 * checks the same tab when signed out, and a third checks the identity form's own checks. Sign-in
 * is faked by writing the "juxiu_user" preferences before a screen opens. Screens are followed
 * with Steps.next and nextIntent, and the test reads the server's store to see what each request
 * changed.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal;

import static org.junit.Assert.assertArrayEquals;
import static com.oblarel.NewCloudApp.Steps.next;
import static com.oblarel.NewCloudApp.Steps.nextIntent;
import static com.oblarel.NewCloudApp.jiuwei58099.login.AccountFlow.myTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.Steps;
import com.oblarel.NewCloudApp.Wait;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.BadgeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void userInfoBadgeAvatarAndIdentity() throws Exception {
        // Must run before the tab opens, because the avatar screen shows the picked picture
        // through Fresco, which cannot load images on the host without this setup.
        Shown.useJavaImageMemory();
        // signed in as the app stores it after login; the server holds two unread messages for 1002
        SPUtils.put("juxiu_user", "islogin", true);
        SPUtils.put("juxiu_user", "uid", "1002");
        // The store keeps counts as strings, so "2" here is the text the badge is expected to
        // show.
        server.store.user("1002").addProperty("newSysMsgCount", "2");
        ActivityController<MainActivity> tab = myTab();
        MainActivity main = tab.get();
        TextView name = (TextView) main.findViewById(R.id.id_tv_username_my);
        // The name arrives through a request, so the test waits for it; the money and coin values
        // are then asserted directly, as though they come with the same user info.
        Wait.until(() -> "小李".equals(name.getText().toString()));
        assertEquals("0.00", ((TextView) main.findViewById(R.id.id_tv_money_my)).getText().toString());
        assertEquals("3", ((TextView) main.findViewById(R.id.id_tv_jnb_my)).getText().toString());
        View messageIcon = main.findViewById(R.id.id_img_message_my);
        BadgeView badge = null;
        // The badge is found by scanning the icon's siblings, and the last BadgeView wins; if
        // there is none, badge stays null and the next assertion throws.
        for (int i = 0; i < ((android.view.ViewGroup) messageIcon.getParent()).getChildCount(); i++) {
            View v = ((android.view.ViewGroup) messageIcon.getParent()).getChildAt(i);
            if (v instanceof BadgeView) badge = (BadgeView) v;
        }
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        // avatar: the screen asks the system picker, gets a picture back, uploads it
        Steps.tap(main, R.id.id_draweeView_head);
        // Moves MainActivity to the stopped state, as happens when another screen starts, so that
        // the later restart at the newIntent call is a legal lifecycle step.
        tab.pause().stop();
        // Marks the new screen's window as shown; without this its drawee view never loads the
        // picked picture.
        ForHeadImgActivity head = Shown.window(next(main, ForHeadImgActivity.class));
        Intent pick = shadowOf(head).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 300×300 red PNG is written to the cache dir, and its file URI is returned as the
        // picker's result, so the screen gets a real, decodable picture.
        File picture = new File(head.getCacheDir(), "me.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Steps.tap(head, R.id.forheadimg_bt_confirm);
        // the server keeps the picture at the user's avatar address; the screen shows it from there, then goes back
        String address = server.store.user("1002").get("headImg").getAsString();
        // The stored avatar address starts with the fake server's base, so removing that prefix
        // gives the key under which the store's objects map holds the uploaded bytes.
        Wait.until(() -> server.store.objects.containsKey(address.substring("http://app.example".length())));
        assertArrayEquals(head.picture, server.store.objects.get(address.substring("http://app.example".length())));
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the screen lingers 300 ms on the new picture
            return shadowOf(head).peekNextStartedActivity() != null;
        });
        Intent back = nextIntent(head, MainActivity.class);
        assertEquals("头像更新成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(head.isFinishing()); // only once the new picture has been set

        // back on the tab (MainActivity is singleTask), the fresh user info is read again
        tab.newIntent(back).restart().start().resume();
        Wait.until(() -> address.equals(Utils.getUserMsg().getHeadImg()));

        // identity: not verified yet, so the row opens the form; name and ID number are stored
        Steps.tap(main, R.id.id_layout_centif_my);
        IdentityActivity identity = next(main, IdentityActivity.class);
        ((EditText) identity.findViewById(R.id.identity_et_name)).setText("李小");
        ((EditText) identity.findViewById(R.id.identity_et_idnumber)).setText("11010119900307123X");
        Steps.tap(identity, R.id.identity_tv_submit);
        Wait.until(identity::isFinishing);
        // Identity fields are stored as strings; "1" marks the user verified.
        assertEquals("1", server.store.user("1002").get("identityFlag").getAsString());
        assertEquals("李小", server.store.user("1002").get("realName").getAsString());
        Steps.tap(main, R.id.id_layout_centif_my);
        // Once verified, the same row starts IdentityReadyActivity instead of the form; setup()
        // checks that this screen can be created from that intent.
        Robolectric.buildActivity(IdentityReadyActivity.class, nextIntent(main, IdentityReadyActivity.class)).setup();
    }

    @Test
    public void signedOutTheTabOffersTheLogin() throws Exception {
        MainActivity main = myTab().get();
        // With no sign-in preferences written, the name field shows the sign-in placeholder, and
        // both the save row and the avatar lead to LoginActivity.
        assertEquals("请登录", ((TextView) main.findViewById(R.id.id_tv_username_my)).getText().toString());
        Steps.tap(main, R.id.id_layout_save_my);
        nextIntent(main, LoginActivity.class);
        Steps.tap(main, R.id.id_draweeView_head);
        nextIntent(main, LoginActivity.class);
        Steps.tap(main, R.id.accountInfo);
        // The account row starts nothing and only shows a toast.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void identityNeedsAName_andTheServerChecksTheIdNumber() throws Exception {
        SPUtils.put("juxiu_user", "islogin", true);
        SPUtils.put("juxiu_user", "uid", "1002");
        IdentityActivity identity = Robolectric.buildActivity(IdentityActivity.class).setup().get();
        ((EditText) identity.findViewById(R.id.identity_et_idnumber)).setText("11010119900307123X");
        Steps.tap(identity, R.id.identity_tv_submit);
        // Asserted with no wait, so the empty-name check happens on the screen before any request
        // is sent.
        assertEquals("用户姓名不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) identity.findViewById(R.id.identity_et_name)).setText("李小");
        ((EditText) identity.findViewById(R.id.identity_et_idnumber)).setText("123");
        Steps.tap(identity, R.id.identity_tv_submit);
        // A number of 3 characters passes the screen's check and is refused by the server, which
        // is why this toast has to be waited for.
        Wait.until(() -> "身份信息有误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the flag stays "0" and the form stays open for another try.
        assertEquals("0", server.store.user("1002").get("identityFlag").getAsString());
        assertTrue(!identity.isFinishing());
    }
}
