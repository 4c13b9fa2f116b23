/*
 * Exercises the moments feed inside the question tab: publishing a post with pictures chosen
 * through the image picker, showing a post with no text, commenting and replying from the feed and
 * from the thread screen, paging, rewarding, liking and deleting. photo writes real JPEG files for
 * the picker to list. openMoments switches the tab to moments and returns the feed, and row
 * scrolls a position into view before reading its holder. The reply boxes are PopupWindows,
 * reached through latestPopup. Each test seeds or edits the server store first and reads it back
 * to check what the app sent.
 */
package com.oblarel.NewCloudApp.jiuwei58099.question.moments;

import static com.oblarel.NewCloudApp.Steps.signIn;
import static com.oblarel.NewCloudApp.Steps.tap;
import static com.oblarel.NewCloudApp.jiuwei58099.question.QuestionSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.javabean.OrderClient;
import com.oblarel.NewCloudApp.jiuwei58099.pay.ConfirmCreatePayActivity;
import com.oblarel.NewCloudApp.jiuwei58099.question.QuestionTabFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MomentsTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** A photo in the device's Pictures folder, where the image picker looks. */
    private static void photo(String name, int color) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs makes sure the folder exists, so writing the file does not fail.
        dir.mkdirs();
        // The size is 1200 by 900, and the published post's imgSize is later expected to read
        // 1200|900.
        Bitmap b = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private RecyclerView openMoments(MainActivity main) throws Exception {
        QuestionTabFragment tab = openQuestionTab(main);
        tap(tab.getView().findViewById(R.id.id_rbtn_moments));
        settle();
        // The feed is read from the tab's own view after a settle, once the moments content has
        // been shown.
        return (RecyclerView) tab.getView().findViewById(R.id.moment_rv_list);
    }

    private static View row(RecyclerView feed, int position) {
        // A position that is off screen has no holder, so the list is scrolled and laid out before
        // the holder is fetched.
        feed.scrollToPosition(position);
        settle();
        return feed.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView content(RecyclerView feed, int position) {
        return (TextView) row(feed, position).findViewById(R.id.moment_item_content);
    }

    @Test
    public void aMomentWithTwoPicturesIsPublishedAndShowsAtTheTopOfTheFeed() throws Exception {
        // Three photos give the picker grid items at positions 0 to 2.
        photo("a.jpg", 0xff3366cc);
        photo("b.jpg", 0xffcc6633);
        photo("c.jpg", 0xff66cc33);
        signIn(server.store, "1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = openMoments(main);
        // The two seeded moments plus one adapter item beyond the rows.
        waitFor(() -> feed.getAdapter().getItemCount() == 2 + 1);
        assertEquals("今天的晚霞很美", content(feed, 0).getText().toString());

        // The edit button is outside the list, so it is found from the root view.
        tap(feed.getRootView().findViewById(R.id.moment_iv_edit));
        ActivityController<PushMomentActivity> push = Robolectric.buildActivity(PushMomentActivity.class,
                started(main, PushMomentActivity.class)).setup();
        ((EditText) push.get().findViewById(R.id.id_edt_moment)).setText("春天来了");
        RecyclerView pictures = (RecyclerView) push.get().findViewById(R.id.id_recyclerview_push_moment);
        tap(pictures.findViewHolderForAdapterPosition(0).itemView);
        Intent pick = started(push.get(), ImageGridActivity.class);
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, pick).setup().get();
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        // performItemClick with a null view selects each of the three grid items in turn.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        // button matches on a prefix, so a done button whose text continues after these words is
        // still found.
        tap(button(picker.getWindow().getDecorView(), "完成"));
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver results between activities, so the picker's result code and
        // intent are passed to the push screen by hand.
        shadowOf(push.get()).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Three pictures plus the trailing cell of the grid.
        assertEquals(3 + 1, pictures.getAdapter().getItemCount());
        settle();
        // Position 1 is the second picture; its preview is deleted there, and the preview's result
        // goes back the same way as the picker's.
        tap(pictures.findViewHolderForAdapterPosition(1).itemView);
        Intent look = started(push.get(), ImagePreviewDelActivity.class);
        ImagePreviewDelActivity preview = Robolectric.buildActivity(ImagePreviewDelActivity.class, look).setup().get();
        tap(button(preview.getWindow().getDecorView(), "删除"));
        tap(button(preview.getWindow().getDecorView(), "返回"));
        shadowOf(push.get()).receiveResult(look, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(2 + 1, pictures.getAdapter().getItemCount());

        tap(push.get(), R.id.id_btn_share);
        waitFor(() -> push.get().isFinishing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The test expects the new moment at index 0 of the stored list.
        JsonObject posted = server.store.list("moments").get(0).getAsJsonObject();
        assertEquals("春天来了", posted.get("content").getAsString());
        assertEquals("1001", posted.get("authorId").getAsString());
        assertEquals(2, posted.getAsJsonArray("imgArray").size());
        for (com.google.gson.JsonElement url : posted.getAsJsonArray("imgArray")) {
            // The part of each URL after the storage host is the key under which the fake server
            // kept the uploaded bytes.
            byte[] jpeg = server.store.objects.get(url.getAsString().substring("http://oss-cn-hangzhou.aliyuncs.com".length()));
            assertTrue(url.getAsString(), jpeg != null && jpeg.length > 0);
        }
        assertEquals("1200|900", posted.get("imgSize").getAsString());
        // Three moments now, with the new one as row 0.
        waitFor(() -> feed.getAdapter().getItemCount() == 3 + 1);
        assertEquals("春天来了", content(feed, 0).getText().toString());
    }

    @Test
    public void aMomentWithoutWordsShowsInTheFeed() throws Exception {
        // The content field is removed entirely, not set to an empty value.
        server.store.list("moments").get(0).getAsJsonObject().remove("content");
        signIn(server.store, "1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = openMoments(main);
        waitFor(() -> feed.getAdapter().getItemCount() == 2 + 1);
        // Missing content must show as an empty text.
        assertEquals("", content(feed, 0).getText().toString());
    }

    /** Types into the reply box that the last tap brought up and sends it. */
    private static void replyWith(String text) {
        // The box is whatever popup came last, so this must follow straight after the tap that
        // opens it.
        View box = latestPopup().getContentView();
        ((EditText) box.findViewById(R.id.et_input)).setText(text);
        tap(box.findViewById(R.id.send));
    }

    private static PopupWindow latestPopup() {
        // The lookup goes through the application, so it finds the latest popup whichever screen
        // showed it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static RecyclerView replies(RecyclerView feed, int position) {
        return (RecyclerView) row(feed, position).findViewById(R.id.moment_recycler_replies);
    }

    private JsonObject lastReply() {
        // The newest reply is the last element, since the test expects new replies to be appended
        // to the store's list.
        return server.store.list("momentReplies").get(server.store.list("momentReplies").size() - 1).getAsJsonObject();
    }

    @Test
    public void commentsAndRepliesGoInFromTheFeedAndFromTheThread() throws Exception {
        signIn(server.store, "1002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = openMoments(main);
        waitFor(() -> feed.getAdapter().getItemCount() == 2 + 1);

        // A comment on moment 801, row 0, typed into the popup reply box.
        tap(row(feed, 0).findViewById(R.id.id_layout_comm_moment));
        replyWith("我也觉得");
        waitFor(() -> replies(feed, 0).getAdapter().getItemCount() == 2);
        assertEquals("801", lastReply().get("fgId").getAsString());
        assertEquals("我也觉得", lastReply().get("content").getAsString());
        // Tapping an existing reply's text makes the next send a reply to that reply's author,
        // stored as repliedName.
        tap(replies(feed, 0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content));
        replyWith("谢谢");
        waitFor(() -> replies(feed, 0).getAdapter().getItemCount() == 3);
        assertEquals("老王", lastReply().get("repliedName").getAsString());
        tap(row(feed, 0).findViewById(R.id.id_layout_comm_moment));
        replyWith("明天见");
        waitFor(() -> replies(feed, 0).getAdapter().getItemCount() == 4);

        // Pull to refresh reloads the feed; after it, the reply at position 3 is expected to carry
        // a more view.
        pullDown((SwipeRefreshLayout) feed.getRootView().findViewById(R.id.moment_srl_refresh));
        View[] more = new View[1];
        // The lambda stores the view it finds in a one-element array, because a lambda cannot
        // assign a local variable.
        waitFor(() -> (more[0] = replies(feed, 0).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.id_moment_reply_more)) != null);
        tap(more[0]);
        CommMomentActivity thread = Robolectric.buildActivity(CommMomentActivity.class,
                started(main, CommMomentActivity.class)).setup().get();
        TextView title = (TextView) thread.findViewById(R.id.id_tv_title);
        RecyclerView comments = (RecyclerView) thread.findViewById(R.id.id_recyclerview);
        // The title counts comments: the four made from the feed.
        assertEquals("评论(4)", title.getText().toString());
        waitFor(() -> comments.getAdapter().getItemCount() == 4 + 1);
        tap(thread, R.id.id_tv_comm_moment);
        // The thread screen shows its own popup with different ids from the feed's reply box.
        View box = latestPopup().getContentView();
        ((EditText) box.findViewById(R.id.edit_et_content)).setText("周末一起拍");
        tap(box.findViewById(R.id.edit_btn_send));
        waitFor(() -> comments.getAdapter().getItemCount() == 5 + 1);
        assertEquals("评论(5)", title.getText().toString());
        // Tapping the comment text at position 0 makes the next send a reply to that comment. The
        // box found earlier is reused, and the test expects the next send to come from it.
        tap(comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_tv_comm_moment));
        ((EditText) box.findViewById(R.id.edit_et_content)).setText("好呀");
        tap(box.findViewById(R.id.edit_btn_send));
        waitFor(() -> comments.getAdapter().getItemCount() == 6 + 1);
        assertEquals("老王", lastReply().get("repliedName").getAsString());
        assertEquals("小李", lastReply().get("authorName").getAsString());
        // Position 5 holds the newest comment, and its text joins author, the reply word, the
        // replied name, a colon and the content.
        comments.scrollToPosition(5);
        settle();
        assertEquals("小李回复老王: 好呀", ((TextView) comments.findViewHolderForAdapterPosition(5).itemView
                .findViewById(R.id.id_tv_comm_moment)).getText().toString());
    }

    @Test
    public void theFeedPagesAMomentIsRewardedAndLikedAndTheUsersOwnOneDeleted() throws Exception {
        // Copies of moment 801 get ids 810 to 824, giving seventeen moments with the two seeded.
        for (int i = 0; i < 15; i++) {
            JsonObject m = server.store.find("moments", "contentId", "801").deepCopy();
            m.addProperty("contentId", String.valueOf(810 + i));
            m.addProperty("content", "第" + i + "条");
            server.store.list("moments").add(m);
        }
        signIn(server.store, "1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = openMoments(main);
        waitFor(() -> feed.getAdapter().getItemCount() == 15 + 1);
        while (feed.canScrollVertically(1)) swipeUp(feed);
        // After paging all seventeen are listed, and position 16 holds the last copy.
        waitFor(() -> feed.getAdapter().getItemCount() == 17 + 1);
        assertEquals("第14条", content(feed, 16).getText().toString());

        // The reward popup states an amount; confirming starts payment of type FG_REWARD with an
        // OrderClient whose goods number is the moment id, and the popup text must name the same
        // total.
        tap(row(feed, 0).findViewById(R.id.id_layout_reward_moment));
        View reward = latestPopup().getContentView();
        String offered = ((TextView) reward.findViewById(R.id.detail_reward_tv_content)).getText().toString();
        tap(reward.findViewById(R.id.detail_reward_tv_confirm));
        Intent pay = started(main, ConfirmCreatePayActivity.class);
        assertEquals("FG_REWARD", pay.getStringExtra("type"));
        OrderClient order = (OrderClient) pay.getSerializableExtra("orderClient");
        assertEquals("801", order.getGoodsNo());
        assertEquals("这" + order.getTotalAmout() + "元当做小费打赏给你了", offered);

        tap(row(feed, 0).findViewById(R.id.moment_item_cb_like));
        // After the like the feed is back to fifteen rows plus one, the first page again.
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()) && feed.getAdapter().getItemCount() == 15 + 1);
        assertEquals("1", server.store.find("moments", "contentId", "801").get("supportNum").getAsString());
        CheckBox liked = (CheckBox) row(feed, 0).findViewById(R.id.moment_item_cb_like);
        assertTrue(liked.isChecked());
        assertEquals("1", liked.getText().toString());

        // Row 0 shows no delete control, while row 1, moment 802, shows one and is deleted.
        assertEquals(View.GONE, row(feed, 0).findViewById(R.id.tv_delete).getVisibility());
        View own = row(feed, 1);
        assertEquals("新年快乐", ((TextView) own.findViewById(R.id.moment_item_content)).getText().toString());
        tap(own.findViewById(R.id.tv_delete));
        // Deletion asks for confirmation in a dialog, and tv_yes confirms it.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes));
        // The first page shrinks by one, 802 is gone from the store, and the first copy moves up
        // to row 1.
        waitFor(() -> feed.getAdapter().getItemCount() == 14 + 1);
        assertEquals(null, server.store.find("moments", "contentId", "802"));
        assertEquals("第0条", content(feed, 1).getText().toString());
    }

    /** The first button on the screen whose text starts with these words. */
    static Button button(View v, String words) {
        // Depth-first: a view is tested before its children, and children in index order; the
        // result is null if none match.
        if (v instanceof Button && ((Button) v).getText().toString().startsWith(words)) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button found = button(((ViewGroup) v).getChildAt(i), words);
                if (found != null) return found;
            }
        return null;
    }

    static <T extends View> T find(View v, Class<T> type) {
        // The same walk by class; isInstance also matches subclasses, so the first view of that
        // class or any subclass is returned.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
