/*
 * Searches from the main screen and checks the hot words, the empty-input toast, the paged results
 * with the matched word colored, and the search history. Twenty posts whose subjects contain the
 * searched character are added first, so the results fill more than one page. The search screen is
 * opened twice: once to search, and again to see the word kept in history and to clear it.
 */
package com.oblarel.NewCloudApp.jiuwei58099.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.Steps;
import com.oblarel.NewCloudApp.Wait;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Reads the text of one view in the row at a position; Ui.row scrolls that row into view and
     * lays it out first.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) Ui.row(list, position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void hotWordsHistoryAndPagedResultsWithTheWordHighlighted() throws Exception {
        for (int i = 0; i < 20; i++) {
            JsonObject post = server.store.find("posts", "tid", "103").deepCopy();
            // The copies of post 103 get ids "800" to "8019" and subjects that each contain the
            // searched character.
            post.addProperty("tid", "80" + i);
            post.addProperty("subject", "茶话会第" + i + "期");
            server.store.list("posts").add(post);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Steps.tap(main.findViewById(R.id.index_ib_search));
        SearchActivity search = Ui.next(main, SearchActivity.class);
        RecyclerView hot = (RecyclerView) search.findViewById(R.id.search_rv_hot);
        // Three hot words come from the server; the first is the one checked.
        Wait.until(() -> hot.getAdapter().getItemCount() == 3);
        assertEquals("早茶", text(hot, 0, R.id.search_hotitem_content));

        EditText box = (EditText) search.findViewById(R.id.id_et_sreach);
        // A single space counts as empty: a toast is shown and the search screen stays open.
        box.setText(" ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Ui.settle();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());

        box.setText("茶");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Ui.settle();
        // Searching starts the results screen from the search screen.
        SearchResultActivity results = Ui.next(search, SearchResultActivity.class);
        RecyclerView list = (RecyclerView) results.findViewById(R.id.search_res_list);
        // The first page holds 15 results, and the list has one item beyond them.
        Wait.until(() -> list.getAdapter().getItemCount() == 15 + 1);
        // Letting 200 ms pass gives the wait overlay time to close after the results arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PopupWindow wait = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the wait overlay stays after the results", wait == null || !wait.isShowing());
        // The search also raises the server's count for the word to 1.
        assertEquals("1", server.store.find("hotSearch", "subject", "茶").get("count").getAsString());
        Spanned title = (Spanned) ((TextView) Ui.row(list, 0).itemView.findViewById(R.id.home_lv_title)).getText();
        assertEquals("江南早茶指南", title.toString());
        ForegroundColorSpan[] marks = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(Color.RED, marks[0].getForegroundColor());
        // The red span covers just the matched character. In the title its four characters sit at
        // 0 to 3 with the match at 3, so the span starts at 3 and ends at 4.
        assertEquals(3, title.getSpanStart(marks[0]));
        assertEquals(4, title.getSpanEnd(marks[0]));

        Ui.row(list, 15);
        Ui.swipe(list, -300);
        // The second page brings 7 more results, for 22 in all, plus the extra item.
        Wait.until(() -> list.getAdapter().getItemCount() == 22 + 1);

        Steps.tap(main.findViewById(R.id.index_ib_search));
        search = Ui.next(main, SearchActivity.class);
        RecyclerView history = (RecyclerView) search.findViewById(R.id.search_rv_history);
        // After one search the history holds one word.
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals("茶", text(history, 0, R.id.search_historyitem_content));
        Steps.tap(search, R.id.search_tv_clear);
        assertEquals(0, history.getAdapter().getItemCount());
        // Clearing leaves the stored history as the empty string; the default "x" would come back
        // only if the key were missing.
        assertEquals("", SPUtils.get("juxiu_setup", "setupsearch", "x"));
    }
}
