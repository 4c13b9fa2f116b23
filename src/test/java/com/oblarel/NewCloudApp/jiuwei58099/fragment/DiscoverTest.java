/*
 * Checks the discover tab of the main screen. Each section it loads from the server should open
 * the right screen, and the holder button should send a user on according to sign-in and
 * membership. openDiscover switches to the tab and waits until the list has one row per server
 * section plus one more row. section reaches the list inside a row, and prompt gives the
 * membership popup time to appear before it is read. The tests then tap rows, "more" links, ad
 * images and FM play buttons, and check the intent each one starts, or the popup shown.
 */
package com.oblarel.NewCloudApp.jiuwei58099.fragment;

import static com.oblarel.NewCloudApp.Steps.nextIntent;
import static com.oblarel.NewCloudApp.Steps.row;
import static com.oblarel.NewCloudApp.Steps.signIn;
import static com.oblarel.NewCloudApp.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.Wait;
import com.google.gson.JsonObject;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.ArticalInfo;
import com.oblarel.NewCloudApp.jiuwei58099.AdActivity;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.community.show.DetailActivity;
import com.oblarel.NewCloudApp.jiuwei58099.fm.FMListActivity;
import com.oblarel.NewCloudApp.jiuwei58099.fm.show.FMPlayerActivity;
import com.oblarel.NewCloudApp.jiuwei58099.holder.HolderActivity;
import com.oblarel.NewCloudApp.jiuwei58099.index.ConfirmHolderActivity;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.jiuwei58099.personal.doholder.JoinClubActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Opens the found tab and waits for the server's sections. */
    static RecyclerView openDiscover(MainActivity main, ServerRule server) throws Exception {
        // Clears intents started so far, so that nextIntent only sees what the discover tab
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(main, R.id.bottom_rb_found);
        int sections = server.store.list("found").size();
        Wait.until(() -> {
            RecyclerView list = (RecyclerView) main.findViewById(R.id.fragment_discover_list);
            // The list counts one more row than the server's sections; the comment at row 0 below
            // calls that row the header.
            return list != null && list.getAdapter().getItemCount() == sections + 1;
        });
        return (RecyclerView) main.findViewById(R.id.fragment_discover_list);
    }

    static RecyclerView section(RecyclerView list, int i) throws Exception {
        return (RecyclerView) row(list, i).findViewById(R.id.index_item_list);
    }

    /** The latest popup, after the 100 ms that ViewPopup.toggle waits before showing it. */
    static PopupWindow prompt() {
        // Each call idles the main looper for another 100 ms, so calling it several times also
        // moves the clock on each time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void sectionsFromTheServerOpenTheirScreensAndAMemberReachesTheMemberArea() throws Exception {
        signIn(server.store, "1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openDiscover(main, server);

        View post = row(list, 0);
        assertEquals("发现", ((TextView) post.findViewById(R.id.index_item_title)).getText().toString());
        RecyclerView posts = section(list, 0);
        assertEquals("发现：城市漫步", ((TextView) posts.getChildAt(0).findViewById(R.id.indexitem_commend_title)).getText().toString());
        tap(posts.getChildAt(0));
        Intent detail = nextIntent(main, DetailActivity.class);
        // The first item of the first section opens the detail screen for post 109.
        assertEquals("109", ((Artical) detail.getSerializableExtra("artical")).getTid());

        tap(row(list, 1).findViewById(R.id.index_item_more));
        Intent fmList = nextIntent(main, FMListActivity.class);
        // The second section's "more" link opens the FM list with forumId "1", not the "-1" that
        // the header's FM icon sends.
        assertEquals("1", fmList.getStringExtra("forumId"));

        tap(section(list, 2).getChildAt(0).findViewById(R.id.indexitem_ad_image));
        nextIntent(main, AdActivity.class);

        // Calls row on index 0 only to bring the header back into view before its holder button is
        // tapped.
        row(list, 0); // back up to the header
        tap(main, R.id.fragment_discover_iv_holder);
        // The member check goes through the server before it starts anything, so the test waits
        // for an intent.
        Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        nextIntent(main, HolderActivity.class);
    }

    @Test
    public void theMemberCheckSendsOthersToLoginOrTheJoinPrompt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openDiscover(main, server);
        tap(main, R.id.fragment_discover_iv_holder);
        // With nobody signed in, the holder button goes to login.
        nextIntent(main, LoginActivity.class);

        signIn(server.store, "1002");
        tap(main, R.id.fragment_discover_iv_holder);
        Wait.until(() -> prompt() != null && prompt().isShowing());
        // User 1002 has partnerFlag "0", which is why the popup for users who are not members
        // appears and no screen is started.
        assertEquals("0", server.store.user("1002").get("partnerFlag").getAsString());
        tap(prompt().getContentView().findViewById(R.id.noholder_remind_tv_todo));
        nextIntent(main, ConfirmHolderActivity.class);

        tap(main, R.id.fragment_discover_iv_holder);
        Wait.until(() -> prompt().isShowing());
        tap(prompt().getContentView().findViewById(R.id.noholder_remind_tv_buy));
        nextIntent(main, JoinClubActivity.class);
    }

    @Test
    public void anFmItemsPlayButtonOpensThePlayerAtThatItem() throws Exception {
        for (String id : new String[]{"503", "504"}) {
            JsonObject fm = server.store.find("fms", "fmId", "501").deepCopy();
            fm.addProperty("fmId", id);
            fm.addProperty("subject", "节目" + id);
            server.store.list("fms").add(fm);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView fms = section(openDiscover(main, server), 1);
        // Row 3 is off screen at first and has no view holder until it is scrolled to and laid
        // out, which is why the wait comes before the tap.
        fms.scrollToPosition(3);
        Wait.until(() -> fms.findViewHolderForAdapterPosition(3) != null);
        tap(fms.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.indexitem_fm_paly));
        Intent play = nextIntent(main, FMPlayerActivity.class);
        assertEquals(3, play.getIntExtra("position", -1));
        // The player is given the whole programme list and the tapped position; index 3 is the
        // second added programme, 504.
        assertEquals("节目504", ((List<ArticalInfo>) play.getSerializableExtra("fmList")).get(3).getSubject());
    }
}
