package com.oblarel.NewCloudApp.jiuwei58099;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.Wait;
import com.oblarel.NewCloudApp.adapter.holder.IndexSectionViewHolder;
import com.oblarel.NewCloudApp.jiuwei58099.index.Ui;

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
        Wait.until(() -> home.getAdapter().getItemCount() == server.store.list("indexTypes").size() + 1);
        Ui.settle();
        IndexSectionViewHolder ads = (IndexSectionViewHolder) Ui.row(home, 5);
        Ui.row(ads.recyclerView, 0).itemView.performClick();
        AdActivity ad = Ui.next(main, AdActivity.class);
        assertEquals("年终活动", ((TextView) ad.findViewById(R.id.title)).getText().toString());
        WebView page = (WebView) ad.findViewById(R.id.webview);
        assertEquals("http://app.example/page/ad?id=1", shadowOf(page).getLastLoadedUrl());
        assertTrue(Ui.load(page).contains("年终活动火热进行中"));
    }
}
