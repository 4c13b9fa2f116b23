/*
 * Checks that AdActivity opens with the right title and page in two ways: from the first item of
 * the ad section on the home list, and from a link inside a moment's text. Each test builds
 * MainActivity against the rule's seeded store, waits for the list to load, reaches the entry
 * point, then checks the title, the URL the WebView last loaded, and the loaded page's content.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.Steps;
import com.oblarel.NewCloudApp.Wait;
import com.oblarel.NewCloudApp.adapter.holder.IndexSectionViewHolder;
import com.oblarel.NewCloudApp.jiuwei58099.index.Ui;
import com.oblarel.NewCloudApp.widget.LinkSpan;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdPageTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void anAdItemOpensItsPageWithItsTitle() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = (RecyclerView) main.findViewById(R.id.index_rv_mainlist);
        // Waits until the home list holds one row more than the number of stored indexTypes,
        // meaning every section has arrived.
        Wait.until(() -> home.getAdapter().getItemCount() == server.store.list("indexTypes").size() + 1);
        Ui.settle();
        // The sixth row is expected to be the ad section; the cast fails if the section order
        // changes.
        IndexSectionViewHolder ads = (IndexSectionViewHolder) Ui.row(home, 5);
        Steps.tap(Ui.row(ads.recyclerView, 0).itemView);
        AdActivity ad = Ui.next(main, AdActivity.class);
        assertEquals("年终活动", ((TextView) ad.findViewById(R.id.title)).getText().toString());
        WebView page = (WebView) ad.findViewById(R.id.webview);
        // The shadow records the last URL passed to the WebView, so the check does not depend on
        // the page rendering.
        assertEquals("http://app.example/page/ad?id=1", shadowOf(page).getLastLoadedUrl());
        assertTrue(Ui.load(page).contains("年终活动火热进行中"));
    }

    @Test
    public void aLinkInAMomentOpensItsPage() throws Exception {
        // Copies the seeded moment 802 so the seed stays intact, gives the copy a new id and text
        // holding a link, and puts it first before the app loads the list.
        JsonObject moment = server.store.find("moments", "contentId", "802").deepCopy();
        moment.addProperty("contentId", "803");
        moment.addProperty("content", "年终活动详见 http://app.example/page/ad?id=1 欢迎参加");
        server.store.list("moments").asList().add(0, moment);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Moments sit under the question tab's own sub-tab, so both are tapped in turn.
        Steps.tap(main, R.id.bottom_rb_question);
        Ui.settle();
        Steps.tap(main, R.id.id_rbtn_moments);
        RecyclerView moments = (RecyclerView) main.findViewById(R.id.moment_rv_list);
        // Waits for more than one row, because the added moment alone does not prove the list has
        // loaded.
        Wait.until(() -> moments.getAdapter() != null && moments.getAdapter().getItemCount() > 1);
        TextView text = (TextView) Ui.row(moments, 0).itemView.findViewById(R.id.moment_item_content);
        Spanned shown = (Spanned) text.getText();
        assertTrue(shown.toString().startsWith("年终活动详见 "));
        LinkSpan[] links = shown.getSpans(0, shown.length(), LinkSpan.class);
        // The link in the text must become exactly one LinkSpan.
        assertEquals(1, links.length);
        // A span has no view of its own to tap, so its onClick is called with the TextView holding
        // it.
        links[0].onClick(text);
        AdActivity ad = Ui.next(main, AdActivity.class);
        WebView page = (WebView) ad.findViewById(R.id.webview);
        assertEquals("http://app.example/page/ad?id=1", shadowOf(page).getLastLoadedUrl());
        assertTrue(Ui.load(page).contains("<title>年终活动</title>"));
    }
}
