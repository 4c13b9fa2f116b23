/*
 * Follows a signed-in reader from the home list into a post's detail screen. It then toggles a
 * favourite, rewards the author with coins, comments, and likes the first reply. After that it
 * shares the post, opens its image and its attachment, and opens the full comment list. Each
 * action is checked twice: once in the UI (toast, checkbox, popup or started screen) and once in
 * the server store's objects, which the test holds directly and which show the server's changes. A
 * second test opens the same detail screen from a post link through the jump activity.
 */
package com.oblarel.NewCloudApp.jiuwei58099.community.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.Steps;
import com.oblarel.NewCloudApp.Wait;
import com.oblarel.NewCloudApp.adapter.holder.IndexSectionViewHolder;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.index.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReadPostTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void readFavouriteCommentLikeRewardShareImagesAndAttachment() throws Exception {
        Steps.signIn(server.store, "1002");
        // post and reader are the store's own objects; the asserts below read counts and balances
        // from them after the server has changed them.
        JsonObject post = server.store.find("posts", "tid", "101");
        JsonObject reader = server.store.user("1002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = (RecyclerView) main.findViewById(R.id.index_rv_mainlist);
        Wait.until(() -> home.getAdapter().getItemCount() > 1);
        Ui.settle();
        // Taps the first item inside the first home section, which is post 101 according to the
        // URL checked below.
        Steps.tap(Ui.row(((IndexSectionViewHolder) Ui.row(home, 0)).recyclerView, 0).itemView);
        DetailActivity detail = Ui.next(main, DetailActivity.class);
        WebView web = (WebView) detail.findViewById(R.id.detail_wv_url);
        // The page URL is built from the post's tid and the reader's uid.
        assertEquals("https://app.forum.example/post/postDetail/101?uid=1002", shadowOf(web).getLastLoadedUrl());
        String page = Ui.load(web);
        assertTrue(page.contains("<title>江南早茶指南</title>"));

        CheckBox favourite = (CheckBox) detail.findViewById(R.id.detail_cb_collection);
        Steps.tap(favourite);
        // The wait needs the box to be enabled as well as checked, so a box that is checked but
        // still disabled does not count as done.
        Wait.until(() -> favourite.isEnabled() && favourite.isChecked());
        assertEquals("1", post.get("favoriteNum").getAsString());
        assertEquals("1002", server.store.find("favorites", "tid", "101").get("uid").getAsString());
        Steps.tap(favourite);
        Wait.until(() -> favourite.isEnabled() && !favourite.isChecked());
        assertEquals("0", post.get("favoriteNum").getAsString());
        // Unfavouriting deletes the favourite record, so find returns null and the count goes back
        // to "0".
        assertEquals(null, server.store.find("favorites", "tid", "101"));

        Steps.tap(detail, R.id.detail_ib_reward);
        assertTrue(detail.rewardPopup.isShowing());
        String offer = ((TextView) detail.rewardPopupView.findViewById(R.id.detail_reward_tv_content)).getText().toString();
        // Takes the coin amount from the popup text by removing every non-digit; several numbers
        // in the text would run together into one.
        int coins = Integer.parseInt(offer.replaceAll("\\D", ""));
        Steps.tap(detail.rewardPopupView.findViewById(R.id.detail_reward_tv_confirm));
        Wait.until(() -> "打赏成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The reader starts with 3 coins and the author 1001 with 100, so with 2 coins offered the
        // expected values are "1" and "102".
        assertEquals(String.valueOf(3 - coins), reader.get("extcredits4").getAsString());
        assertEquals(String.valueOf(100 + coins), server.store.user("1001").get("extcredits4").getAsString());

        Steps.tap(detail, R.id.detail_ib_comment);
        assertTrue(detail.commentPopup.isShowing());
        ((EditText) detail.commentPopupView.findViewById(R.id.edit_et_content)).setText("讲得透彻");
        Steps.tap(detail.commentPopupView.findViewById(R.id.edit_btn_send));
        Wait.until(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1002", server.store.find("replies", "content", "讲得透彻").get("uid").getAsString());
        Ui.settle();
        // A successful comment leads on to the comment list screen.
        CommentListActivity comments = Ui.next(detail, CommentListActivity.class);
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.commentlist_rv_list);
        // Waits for three adapter rows: the reply that was already there, the new one, and one
        // more row.
        Wait.until(() -> list.getAdapter().getItemCount() == 2 + 1);
        View first = Ui.row(list, 0).itemView;
        assertEquals("写得真好！", ((TextView) first.findViewById(R.id.searchres_item_tv_content)).getText().toString());
        Steps.tap(first.findViewById(R.id.searchres_item_cb_zan));
        // The first reply, pid 201, already had one like, so after the tap its counter reads "2"
        // and a like by reader 1002 is stored.
        Wait.until(() -> "2".equals(((TextView) Ui.row(list, 0).itemView.findViewById(R.id.searchres_item_tv_zan)).getText().toString()));
        assertEquals("1002", server.store.find("replyLikes", "pid", "201").get("uid").getAsString());
        assertEquals("讲得透彻", ((TextView) Ui.row(list, 1).itemView.findViewById(R.id.searchres_item_tv_content)).getText().toString());

        Steps.tap(detail, R.id.common_top_tv_right);
        Intent share = Ui.started(detail);
        // Sharing opens the share screen with the URL stored on the post as shareDetailUrl.
        assertEquals(JXShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(post.get("shareDetailUrl").getAsString(), share.getStringExtra("url"));

        // Taps the element in the loaded page found by its visible text; the image viewer gets the
        // post's single imageUrl and shows "1/1".
        Ui.tap(web, page, "图片");
        ShowImageActivity images = Ui.next(detail, ShowImageActivity.class);
        assertEquals("1/1", ((TextView) images.findViewById(R.id.tv_image_index)).getText().toString());
        assertEquals(post.get("imageUrl").getAsString(), images.getIntent().getStringArrayExtra("imgSrc")[0]);

        Ui.tap(web, page, "附件：早茶地图.pdf");
        // The attachment is downloaded first; the file screen is looked for only after the
        // download flag goes back to false.
        Wait.until(() -> !detail.downloading);
        AttackFileActivity file = Ui.next(detail, AttackFileActivity.class);
        assertEquals("早茶地图.pdf", ((TextView) file.findViewById(R.id.common_top_tv_title)).getText().toString());
        WebView fileView = (WebView) file.findViewById(R.id.file_pv_content);
        assertTrue(Ui.load(fileView).contains("<title>早茶地图.pdf</title>"));

        Ui.tap(web, page, "查看全部评论");
        Ui.next(detail, CommentListActivity.class);
    }

    @Test
    public void aPostLinkOpensThePostPage() throws Exception {
        // The link carries no uid; the jump activity must still pass tid 102 on to the detail
        // screen with the recreate flag set.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.forum.example/post/postDetail/102"));
        ForJumpDetailActivity jump = Robolectric.buildActivity(ForJumpDetailActivity.class, link).setup().get();
        DetailActivity detail = Ui.next(jump, DetailActivity.class);
        assertTrue(detail.getIntent().getBooleanExtra("recreate", false));
        assertEquals("102", ((Artical) detail.getIntent().getSerializableExtra("artical")).getTid());
        assertTrue(Ui.load((WebView) detail.findViewById(R.id.detail_wv_url)).contains("<title>理财入门十问</title>"));
    }
}
