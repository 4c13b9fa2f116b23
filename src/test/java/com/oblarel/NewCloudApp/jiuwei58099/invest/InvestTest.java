/*
 * Drives the invest tab for a signed-in member and for a guest: its forum list, the products and
 * crowdfunding screens it leads to, and the web pages those open. openInvest taps the tab and
 * waits for the forum rows plus one extra adapter item. firstRow waits until a list holds more
 * than that extra item. Two tests add forums so the list runs past its first page, then check that
 * swiping past the end loads the next page once, including after a swipe made with no network.
 */
package com.oblarel.NewCloudApp.jiuwei58099.invest;

import static com.oblarel.NewCloudApp.Steps.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.Steps;
import com.oblarel.NewCloudApp.Wait;
import com.oblarel.NewCloudApp.jiuwei58099.JsBridge;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.utils.SPUtils;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InvestTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The count awaited is the number of forums shown plus one extra adapter item.
     */
    static RecyclerView openInvest(MainActivity main, int forums) throws Exception {
        Steps.tap(main, R.id.bottom_rb_invest);
        Wait.until(() -> main.findViewById(R.id.invest_rv_listview) != null
                && ((RecyclerView) main.findViewById(R.id.invest_rv_listview)).getAdapter().getItemCount() == forums + 1);
        return (RecyclerView) main.findViewById(R.id.invest_rv_listview);
    }

    /** Waits for a list to hold the server's rows and gives the first. */
    static View firstRow(Activity a, int list) throws Exception {
        RecyclerView rv = (RecyclerView) a.findViewById(list);
        // More than one item: the list holds one item beyond the server's rows, so this waits for
        // at least one row.
        Wait.until(() -> rv.getAdapter().getItemCount() > 1);
        return row(rv, 0);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The address last given to the content screen's WebView, read from its shadow.
     */
    static String lastUrl(Activity content) {
        return shadowOf((WebView) content.findViewById(R.id.invest_content_wv_content)).getLastLoadedUrl();
    }

    @Test
    public void forumsLeadToProductsCrowdfundingAndTheirPages() throws Exception {
        SPUtils.put("juxiu_user", "islogin", true);
        SPUtils.put("juxiu_user", "uid", "1001");
        SPUtils.put("juxiu_user", "userinfo", server.store.user("1001").toString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops screens started during setup, so the next started intent is the one the forum tap
        // causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        RecyclerView forums = openInvest(main, 2);
        assertEquals("网络理财", text(row(forums, 0), R.id.invest_listitem_tv_name));
        assertEquals("点击进入", text(row(forums, 0), R.id.invest_listitem_tv_state));

        Steps.tap(row(forums, 0).findViewById(R.id.invest_listitem_layout_action));
        Intent toProducts = shadowOf(main).getNextStartedActivity();
        // The first forum's action passes its id, 601, to the products screen.
        assertEquals("601", toProducts.getStringExtra("forumId"));
        InvestDetailActivity products = Robolectric.buildActivity(InvestDetailActivity.class, toProducts).setup().get();
        View product = firstRow(products, R.id.invest_detail_rv_listview);
        assertEquals("稳健理财一号", text(product, R.id.invest_detail_listitem_tv_name));
        Steps.tap(product.findViewById(R.id.invest_detail_listitem_layout_more));
        ContentActivity page = Robolectric.buildActivity(ContentActivity.class, shadowOf(products).getNextStartedActivity()).setup().get();
        // The page address carries the product id and the signed-in user's id, 1001.
        assertEquals("http://app.example/page/invest701?id=701&uid=1001", lastUrl(page));

        // the page asks the app for a sign-in through its bridge
        ((JsBridge) shadowOf((WebView) page.findViewById(R.id.invest_content_wv_content)).getJavascriptInterface("androidForJavascript"))
                .postMessage("{\"agreement\":\"customLogin\"}");
        // A customLogin message sent through the page's bridge starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // The second forum leads to the crowdfunding list instead of products.
        Steps.tap(row(forums, 1).findViewById(R.id.invest_listitem_layout_action));
        HolderFundingActivity funding = Robolectric.buildActivity(HolderFundingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View project = firstRow(funding, R.id.holder_funding_rv_listview);
        assertEquals("社区咖啡", text(project, R.id.crowd_funding_item_title));
        assertEquals("天使轮", text(project, R.id.crowd_funding_item_stage));
        Steps.tap(project.findViewById(R.id.crowd_funding_item_layout));
        ContentActivity cf = Robolectric.buildActivity(ContentActivity.class, shadowOf(funding).getNextStartedActivity()).setup().get();
        // The project page address carries the project id, 751, and the user id.
        assertEquals("http://app.example/page/cf751?id=751&uid=1001", lastUrl(cf));
    }

    @Test
    public void aProjectWithoutAStageIsListed() throws Exception {
        JsonObject project = server.store.list("crowdfundings").get(0).getAsJsonObject().deepCopy();
        project.addProperty("cfId", "752");
        project.addProperty("subject", "社区书店");
        // Removing the stage from the copy checks that a project without that field is still
        // listed.
        project.remove("stage");
        server.store.list("crowdfundings").add(project);
        HolderFundingActivity funding = Robolectric.buildActivity(HolderFundingActivity.class).setup().get();
        RecyclerView list = (RecyclerView) funding.findViewById(R.id.holder_funding_rv_listview);
        // Two projects plus the extra item.
        Wait.until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("社区书店", text(row(list, 1), R.id.crowd_funding_item_title));
        // A missing stage shows as empty text.
        assertEquals("", text(row(list, 1), R.id.crowd_funding_item_stage));
    }

    @Test
    public void aGuestTappingAForumIsOfferedTheSignIn() throws Exception {
        // No sign-in is stored here, so the user is a guest.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        RecyclerView forums = openInvest(main, 2);
        Steps.tap(row(forums, 0).findViewById(R.id.invest_listitem_layout_action));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(true, choice.isShowing());
        // A guest's tap opens a sign-in choice in a popup and starts nothing; confirming the
        // choice starts the login screen.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        Steps.tap(choice.getContentView().findViewById(R.id.action_chose_login_confirm));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void swipingUpPastTheLastForumLoadsTheNextPageOnce() throws Exception {
        // Fifteen copies with ids 610 to 624, added to the store's two forums, make 17.
        for (int i = 0; i < 15; i++) {
            JsonObject forum = server.store.list("investForums").get(0).getAsJsonObject().deepCopy();
            forum.addProperty("forumId", String.valueOf(610 + i));
            forum.addProperty("name", "理财" + i);
            server.store.list("investForums").add(forum);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first page shows 15 of the 17 forums.
        RecyclerView forums = openInvest(main, 15);
        Steps.swipePastTheEnd(forums);
        // At least 18 items means the next page, holding the last 2 forums, has arrived.
        Wait.until(() -> forums.getAdapter().getItemCount() >= 18);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Wait.until(() -> true);
        // After another second the count is still 17 forums plus one, so the swipe did not load
        // the page twice.
        assertEquals(server.store.list("investForums").size() + 1, forums.getAdapter().getItemCount());
    }

    @Test
    public void aNextPageTriedOfflineLoadsOnceOnline() throws Exception {
        for (int i = 0; i < 15; i++) {
            JsonObject forum = server.store.list("investForums").get(0).getAsJsonObject().deepCopy();
            forum.addProperty("forumId", String.valueOf(610 + i));
            server.store.list("investForums").add(forum);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView forums = openInvest(main, 15);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the first swipe past the end brings no rows.
        shadowOf(cm).setActiveNetworkInfo(null);
        Steps.swipePastTheEnd(forums);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The network is restored before the second swipe.
        shadowOf(cm).setActiveNetworkInfo(online);
        Steps.swipePastTheEnd(forums);
        // The second swipe loads the remaining forums, reaching all 17 plus the extra item.
        Wait.until(() -> forums.getAdapter().getItemCount() == server.store.list("investForums").size() + 1);
    }
}
