/*
 * Checks the my tab's favourites and my-posts screens against the store for user 1002: each listed
 * item must show the stored post's text and open that post. The user is signed in by writing the
 * login flag and uid straight to the juxiu_user preferences. Two favourites are added to the store
 * before the app starts. Opening a post is checked on the Artical extra of the DetailActivity
 * intent, which opened reads without starting that screen.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal;

import static com.oblarel.NewCloudApp.Steps.next;
import static com.oblarel.NewCloudApp.Steps.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.Steps;
import com.oblarel.NewCloudApp.Wait;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.login.AccountFlow;
import com.oblarel.NewCloudApp.jiuwei58099.community.show.DetailActivity;
import com.oblarel.NewCloudApp.jiuwei58099.personal.publish.MyDeliverActivity;
import com.oblarel.NewCloudApp.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Waits until the adapter has a row at position and a view holder is bound for it, since the
     * lists load after their screens open.
     */
    private static View row(RecyclerView list, int position) throws Exception {
        Wait.until(() -> list.getAdapter().getItemCount() > position && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Takes from the next DetailActivity intent started by from the Artical it carries under
     * artical.
     */
    private static Artical opened(Activity from) {
        return (Artical) nextIntent(from, DetailActivity.class).getSerializableExtra("artical");
    }

    @Test
    public void favouritesRepliesAndPostsOpenThePost() throws Exception {
        // Writing the flag and uid here skips the sign-in screen; uid 1002 owns the favourites
        // added below.
        SPUtils.put("juxiu_user", "islogin", true);
        SPUtils.put("juxiu_user", "uid", "1002");
        // Added as 110 then 101, the order the list must show them in.
        for (String tid : new String[]{"110", "101"}) {
            JsonObject f = new JsonObject();
            f.addProperty("uid", "1002");
            f.addProperty("tid", tid);
            server.store.list("favorites").add(f);
        }
        MainActivity main = AccountFlow.myTab().get();

        // favourites, in the order they were kept
        Steps.tap(main, R.id.id_layout_save_my);
        MyCollectionActivity collection = next(main, MyCollectionActivity.class);
        assertEquals("我收藏的", ((TextView) collection.findViewById(R.id.common_top_tv_title)).getText().toString());
        RecyclerView favourites = (RecyclerView) collection.findViewById(R.id.mycoll_list);
        assertEquals("茶具上新：青瓷茶具套装", text(row(favourites, 0), R.id.mycoll_tv_content));
        assertEquals("江南早茶指南", text(row(favourites, 1), R.id.mycoll_tv_content));
        // Only the two favourites added for 1002 are listed.
        assertEquals(2, favourites.getAdapter().getItemCount());
        Steps.tap(row(favourites, 1));
        Artical post = opened(collection);
        assertEquals("101", post.getTid());
        // The opened post carries favoriteFlag 1, being one of this user's favourites, and the
        // stored post URL.
        assertEquals("1", post.getFavoriteFlag());
        assertEquals(server.store.find("posts", "tid", "101").get("postHttpUrl").getAsString(), post.getPostHttpUrl());

        // my replies (page 0) and my posts (page 1)
        Steps.tap(main, R.id.id_layout_public_my);
        MyDeliverActivity deliver = next(main, MyDeliverActivity.class);
        assertEquals("我发表的", ((TextView) deliver.findViewById(R.id.common_top_tv_title)).getText().toString());
        RecyclerView replies = (RecyclerView) deliver.findViewById(R.id.mydeli_list);
        // Page 0 lists the user's replies; tapping the first opens the post it was made on, 101.
        assertEquals("写得真好！", text(row(replies, 0), R.id.mydeli_listtv_title));
        Steps.tap(row(replies, 0));
        assertEquals("101", opened(deliver).getTid());

        Steps.tap(deliver, R.id.mydeli_rb_letter);
        // Idling the main looper lets the page switch finish so the posts fragment has its view.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView posts = null;
        // Both pages use the id mydeli_list, so the list is taken from the MyDeliNoteFragment's
        // own view instead of the activity's.
        for (android.support.v4.app.Fragment f : deliver.getSupportFragmentManager().getFragments())
            if (f instanceof com.oblarel.NewCloudApp.jiuwei58099.personal.publish.fragment.MyDeliNoteFragment)
                posts = (RecyclerView) f.getView().findViewById(R.id.mydeli_list);
        assertEquals("周末读书会回顾", text(row(posts, 0), R.id.home_lv_title));
        // A single post by user 1002, which opens as tid 103.
        assertEquals(1, posts.getAdapter().getItemCount());
        Steps.tap(row(posts, 0));
        assertEquals("103", opened(deliver).getTid());
    }
}
