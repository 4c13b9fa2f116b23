/*
 * Covers the message centre opened from the "mine" tab for user 1001: letters, paged notices, and
 * the screens a tapped row opens. The server's notices are seeded with 16 copies of notice 1401
 * before MainActivity starts. Rows are read through their view holders once they are laid out, and
 * started screens are followed with next and nextIntent. The second test checks that the message
 * centre, opened while signed out, goes to the login and closes.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal.message;

import static com.oblarel.NewCloudApp.Steps.next;
import static com.oblarel.NewCloudApp.Steps.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.Steps;
import com.oblarel.NewCloudApp.Wait;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.community.show.DetailActivity;
import com.oblarel.NewCloudApp.jiuwei58099.personal.Shown;
import com.oblarel.NewCloudApp.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Waits until the row is laid out, since a view holder exists only for bound rows.
     */
    private static View row(RecyclerView list, int position) throws Exception {
        Wait.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView list, int position) throws Exception {
        return ((TextView) row(list, position).findViewById(R.id.mynews_listtv_title)).getText().toString();
    }

    @Test
    public void lettersAndNoticesPageAndOpenTheirScreens() throws Exception {
        SPUtils.put("juxiu_user", "islogin", true);
        SPUtils.put("juxiu_user", "uid", "1001");
        // the server holds 16 more notices for everyone, so the notices come in two pages
        for (int i = 1; i <= 16; i++) {
            // Each copy takes notice 1401's fields with a new nid and content, and is inserted at
            // index 0, so 通知16 comes first and the original 1401 ends up last.
            JsonObject m = server.store.find("messages", "nid", "1401").deepCopy();
            m.addProperty("nid", String.valueOf(1500 + i));
            m.addProperty("content", "通知" + i);
            m.addProperty("httpUrl", "http://app.example/page/notice" + (1500 + i));
            server.store.list("messages").asList().add(0, m);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Steps.tap(main, R.id.bottom_rb_mine);
        shadowOf(Looper.getMainLooper()).idle();
        // Clears anything started while MainActivity set up and switched tabs, so next() sees only
        // what the message row starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Steps.tap(main, R.id.id_layout_message_my);
        MyNewsActivity news = next(main, MyNewsActivity.class);
        assertEquals("我的消息", ((TextView) news.findViewById(R.id.common_top_tv_title)).getText().toString());

        // letters: 1001's two, newest first
        RecyclerView letters = (RecyclerView) news.findViewById(R.id.mynews_letter_list);
        // Both rows must be laid out before their titles are read.
        Wait.until(() -> letters.getAdapter().getItemCount() == 2 && letters.findViewHolderForAdapterPosition(1) != null);
        assertEquals("小李回复了你的帖子", title(letters, 0));
        assertEquals("您的订单已发货", title(letters, 1));

        // a post letter opens the post, marked to be read on the server
        Steps.tap(row(letters, 0));
        // The letter is handed to DetailActivity as a serialized Artical whose post address
        // carries the read-marking parameters, including nid 1402.
        Artical post = (Artical) nextIntent(news, DetailActivity.class).getSerializableExtra("artical");
        assertEquals("101", post.getTid());
        assertEquals("https://app.forum.example/post/postDetail/101?from=msg&newNotify=0&nid=1402", post.getPostHttpUrl());
        // a shop letter opens its page in SysMessageActivity
        Steps.tap(row(letters, 1));
        SysMessageActivity shop = next(news, SysMessageActivity.class);
        assertEquals("http://app.example/order/transportSelect?orderNo=O2026120100001&type=EB",
                shadowOf((WebView) shop.findViewById(R.id.sysnew_wv_url)).getLastLoadedUrl());

        // notices: the second tab, 15 a page, the next page when the list is pulled to its end
        Steps.tap(news, R.id.mynews_rb_notice);
        shadowOf(Looper.getMainLooper()).idle();
        // The notice radio button switches the ViewPager to page 1.
        assertEquals(1, ((ViewPager) news.findViewById(R.id.mynews_vp_body)).getCurrentItem());
        RecyclerView notices = (RecyclerView) news.findViewById(R.id.mynews_notice_list);
        // The 17 notices arrive 15 per page: 通知16 down to 通知2 come first, and pulling the list up
        // loads 通知1 and the original notice.
        Wait.until(() -> notices.getAdapter().getItemCount() == 15 && notices.findViewHolderForAdapterPosition(0) != null);
        assertEquals("通知16", title(notices, 0));
        notices.scrollToPosition(14);
        Wait.until(() -> true);
        Shown.swipeUp(notices);
        Wait.until(() -> notices.getAdapter().getItemCount() == 17);
        notices.scrollToPosition(16);
        Wait.until(() -> notices.findViewHolderForAdapterPosition(16) != null);
        // Row 16 is the original 1401 notice, the last of the 17.
        assertEquals("系统维护通知", title(notices, 16));
        Steps.tap(row(notices, 16));
        Intent notice = nextIntent(news, SysMessageActivity.class);
        // The started intent carries the notice's address with its nid appended as a query
        // parameter.
        assertEquals("http://app.example/page/notice1401?nid=1401", notice.getStringExtra("url"));
    }

    @Test
    public void signedOutTheMessagesSendToTheLogin() {
        MyNewsActivity news = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
        nextIntent(news, com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity.class);
        // Signed out, the screen starts LoginActivity and finishes itself.
        assertEquals(true, news.isFinishing());
    }
}
