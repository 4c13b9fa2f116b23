/*
 * Fills the test server with enough posts for paging, then opens the main screen and walks the
 * home list. It checks the date line, the image banner, and each section's rows and "more" links.
 * Screens started by taps are opened through Ui.next, which checks the target class. The article
 * list shows that swiping up appends a page and pulling down brings the count back to the first
 * page.
 */
package com.oblarel.NewCloudApp.jiuwei58099.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.administrator.bannertest.ConvenientBanner;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.Steps;
import com.oblarel.NewCloudApp.Wait;
import com.google.gson.JsonObject;
import com.oblarel.NewCloudApp.adapter.holder.IndexSectionViewHolder;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.javabean.juxiu.Url;
import com.oblarel.NewCloudApp.jiuwei58099.community.show.DetailActivity;
import com.oblarel.NewCloudApp.jiuwei58099.AdActivity;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.article.ArticleListActivity;
import com.oblarel.NewCloudApp.jiuwei58099.fm.FMListActivity;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void homeShowsDateBannerAndSectionsAndEachSectionOpensItsScreen() throws Exception {
        // Twenty copies of post 102, with ids "900" to "9019" and top set to "0", give the article
        // list more posts than its first page holds.
        for (int i = 0; i < 20; i++) {
            JsonObject post = server.store.find("posts", "tid", "102").deepCopy();
            post.addProperty("tid", "90" + i);
            post.addProperty("top", "0");
            server.store.list("posts").add(post);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = (RecyclerView) main.findViewById(R.id.index_rv_mainlist);
        ConvenientBanner banner = (ConvenientBanner) main.findViewById(R.id.index_list_topbanner);
        // One item more than the server's index types, so the list is read only once every section
        // is in.
        Wait.until(() -> home.getAdapter().getItemCount() == server.store.list("indexTypes").size() + 1);
        // The day shown must be today's, formatted month then day.
        assertEquals(new SimpleDateFormat("MM月dd日").format(new Date()), ((TextView) main.findViewById(R.id.index_tv_monthday)).getText().toString());
        // Lets delayed main-looper work run before the banner's children are read.
        Ui.settle();
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        ViewGroup dots = (ViewGroup) banner.getChildAt(1);
        // Waits for two indicator dots, two files in the Url.dirpath directory and an image set on
        // the first banner page.
        Wait.until(() -> dots.getChildCount() == 2 && new File(Url.dirpath).list().length == 2
                && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        Steps.tap(pager.getChildAt(0));
        Artical shown = (Artical) Ui.next(main, DetailActivity.class).getIntent().getSerializableExtra("artical");
        // The post opened from the banner must be one the server marks with banner "1".
        assertEquals("1", server.store.find("posts", "tid", shown.getTid()).get("banner").getAsString());

        // Row 0 of the home list is the first section, titled as checked below.
        IndexSectionViewHolder section = (IndexSectionViewHolder) Ui.row(home, 0);
        assertEquals("精选", section.titleView.getText().toString());
        View firstPost = Ui.row(section.recyclerView, 0).itemView;
        assertEquals("江南早茶指南", ((TextView) firstPost.findViewById(R.id.indexitem_commend_title)).getText().toString());
        Steps.tap(firstPost);
        // The first post of that section opens post 101.
        assertEquals("101", ((Artical) Ui.next(main, DetailActivity.class).getIntent().getSerializableExtra("artical")).getTid());
        Steps.tap(section.moreView);
        ArticleListActivity list = Ui.next(main, ArticleListActivity.class);
        assertEquals("精选", ((TextView) list.findViewById(R.id.articallist_tv_title)).getText().toString());
        RecyclerView posts = (RecyclerView) list.findViewById(R.id.id_list_article);
        // More than 15 rows means the first page has arrived; its count is kept in first.
        Wait.until(() -> posts.getAdapter().getItemCount() > 15);
        int first = posts.getAdapter().getItemCount();
        // Scrolling to the last row, then moving the finger up 300 pixels, asks the list for the
        // next page, which adds 8 rows here.
        Ui.row(posts, first - 1);
        Ui.swipe(posts, -300);
        Wait.until(() -> posts.getAdapter().getItemCount() == first + 8);
        Ui.row(posts, 0);
        // A pull to refresh reloads from the first page, so the count falls back to first instead
        // of growing.
        Ui.pull((SwipeRefreshLayout) list.findViewById(R.id.id_refresh_article));
        Wait.until(() -> posts.getAdapter().getItemCount() == first);

        IndexSectionViewHolder questions = (IndexSectionViewHolder) Ui.row(home, 1);
        Steps.tap(questions.moreView);
        // This section's "more" switches the bottom tab instead of starting a screen, so the home
        // tab is tapped again to reach the list.
        assertTrue(((RadioButton) main.findViewById(R.id.bottom_rb_question)).isChecked());
        Steps.tap(main, R.id.bottom_rb_home);

        Steps.tap(((IndexSectionViewHolder) Ui.row(home, 2)).moreView);
        Ui.next(main, FMListActivity.class);

        Steps.tap(((IndexSectionViewHolder) Ui.row(home, 3)).moreView);
        // No sign-in is stored in this test, so this section's "more" leads to the login screen.
        Ui.next(main, LoginActivity.class);

        // Row 5 holds an ad whose first item opens the ad screen with its title shown.
        IndexSectionViewHolder ad = (IndexSectionViewHolder) Ui.row(home, 5);
        Steps.tap(Ui.row(ad.recyclerView, 0).itemView);
        AdActivity page = Ui.next(main, AdActivity.class);
        assertEquals("年终活动", ((TextView) page.findViewById(R.id.title)).getText().toString());
    }
}
