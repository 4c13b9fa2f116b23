/*
 * Drives a signed-in member through writing a forum post with two pictures and checks that it
 * reaches the server and the home screen's article list. The test moves from the main screen to
 * the holder screen and then to the editor. There it first checks that pushing an empty title is
 * refused, then uploads two pictures and fills the title and body. It chooses the single forum in
 * the popup and pushes the post. Finally it reads the stored post back from the server's store and
 * goes back through the main screen's home tab to find it listed.
 */
package com.oblarel.NewCloudApp.jiuwei58099.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.Steps;
import com.oblarel.NewCloudApp.Wait;
import com.oblarel.NewCloudApp.adapter.holder.IndexSectionViewHolder;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.article.ArticleListActivity;
import com.oblarel.NewCloudApp.jiuwei58099.holder.HolderActivity;
import com.oblarel.NewCloudApp.jiuwei58099.index.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.wordpress.android.editor.EditorFragmentAbstract;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WritePostTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void memberWritesAPostWithAPicture() throws Exception {
        Steps.signIn(server.store, "1001");
        // Grants the storage permission first so that picking and reading a picture file is not
        // stopped by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Steps.tap(main, R.id.bottom_rb_found);
        Ui.settle();
        Steps.tap(main.findViewById(R.id.fragment_discover_iv_holder));
        HolderActivity holder = Ui.awaitNext(main, HolderActivity.class);
        Steps.tap(holder.findViewById(R.id.moment_iv_edit));
        EditorActivity editor = Ui.next(holder, EditorActivity.class);

        ViewGroup form = (ViewGroup) editor.getFragmentManager().findFragmentById(R.id.editor_fragment).getView();
        // In the editor fragment's view, child 0 is the title field and child 3 is the body; child
        // 1, tapped below, opens the picture menu.
        EditText title = (EditText) form.getChildAt(0), text = (EditText) form.getChildAt(3);
        // Pushing before any title is typed must only raise the title toast, with no forum popup
        // and no post on the server.
        Steps.tap(editor, R.id.editor_bt_push);
        assertEquals("请您先输入标题", ShadowToast.getTextOfLatestToast());

        Steps.tap(form.getChildAt(1));
        editor.onContextItemSelected(new RoboMenuItem(0)); // the menu's one item, 相册
        // The menu choice starts a pick intent; the same intent is passed back below, with a file
        // URI, as its result.
        Intent pick = Ui.started(editor);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(editor.getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        // Writes a real 80 by 60 green JPEG into the cache directory, so the editor gets a
        // readable file when the pick result arrives.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // a second picture picked before the first one's upload has answered
        ShadowSystemClock.advanceBy(Duration.ofMillis(5));
        // The second result arrives 5 ms after the first, so two uploads are in flight together;
        // the check on the next lines shows that both are stored, with no overwrite.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        EditorFragmentAbstract fragment = (EditorFragmentAbstract) editor.getFragmentManager().findFragmentById(R.id.editor_fragment);
        // Splitting on the upload URL prefix gives one more piece than the number of times it
        // occurs: "a URL1 b URL2 c" splits into 3 pieces, which means both images were put into
        // the content.
        Wait.until(() -> fragment.getContent().toString().split("http://app.example/postimg/").length == 3);
        // Two separate keys under /postimg/ show that the two uploads did not share a file name.
        assertEquals(2, server.store.objects.keySet().stream().filter(k -> k.startsWith("/postimg/")).count());

        title.setText("春茶试饮记");
        text.setText("明前龙井，清香回甘。");
        Steps.tap(editor, R.id.editor_bt_push);
        assertTrue(editor.popup.isShowing());
        RecyclerView forums = (RecyclerView) editor.popupView.findViewById(R.id.editor_list_pop);
        // The forum list in the popup loads from the server, so the test waits for its single row
        // before choosing it.
        Wait.until(() -> forums.getAdapter().getItemCount() == 1);
        Steps.tap(Ui.row(forums, 0).itemView.findViewById(R.id.comm_postpopup_item_rb));
        Steps.tap(editor.popupView.findViewById(R.id.editor_bt_sure));
        // The editor finishes only after the server accepts the post, so the toast is read after
        // that point.
        Wait.until(editor::isFinishing);
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());

        // Takes the new post as index 0 of the store's "posts" list; fid "2" is the forum row
        // chosen above, and authorId is the signed-in member.
        JsonObject post = server.store.list("posts").get(0).getAsJsonObject();
        assertEquals("春茶试饮记", post.get("subject").getAsString());
        assertEquals("2", post.get("fid").getAsString());
        assertEquals("1001", post.get("authorId").getAsString());
        // The stored content is the body text, then a newline, then the uploaded image tags.
        assertTrue(post.get("content").getAsString().startsWith("明前龙井，清香回甘。\n<img src=\"http://app.example/postimg/"));

        // main was never finished, so the test can switch to its home tab again and follow the
        // first section's "more" link to the article list.
        Steps.tap(main, R.id.bottom_rb_home);
        RecyclerView home = (RecyclerView) main.findViewById(R.id.index_rv_mainlist);
        Wait.until(() -> home.getAdapter().getItemCount() > 1);
        Steps.tap(((IndexSectionViewHolder) Ui.row(home, 0)).moreView);
        RecyclerView list = (RecyclerView) Ui.next(main, ArticleListActivity.class).findViewById(R.id.id_list_article);
        Wait.until(() -> list.getAdapter().getItemCount() > 1);
        assertTrue(Ui.shows(list, "春茶试饮记"));
    }
}
