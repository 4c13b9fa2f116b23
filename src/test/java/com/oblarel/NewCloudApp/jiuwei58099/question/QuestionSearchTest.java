/*
 * Follows a question search from the question tab to its results and back into the search history.
 * Fifteen copies of question 302 that contain the search word are added to the store, and the
 * search is started from the keyboard's search action. On the results screen the test checks the
 * highlight on the first row, the second page loaded by swiping, and the intent a tapped row
 * starts. It then reopens search to find the term kept in history, taps it, and clears the
 * history. The last two screens are built without an intent.
 */
package com.oblarel.NewCloudApp.jiuwei58099.question;

import static com.oblarel.NewCloudApp.jiuwei58099.question.QuestionSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.Steps;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.question.question.QuestionDetailActivity;
import com.oblarel.NewCloudApp.jiuwei58099.question.question.QuestionSearchActivity;
import com.oblarel.NewCloudApp.jiuwei58099.question.question.QuestionSearchResultActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionSearchTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aSearchIsKeptInTheHistoryAndItsResultsPage() throws Exception {
        // The copies get ids 3110 to 3124; with the seeded question that also contains the word,
        // there are sixteen matches.
        for (int i = 0; i < 15; i++) {
            JsonObject q = server.store.find("questions", "questionId", "302").deepCopy();
            q.addProperty("questionId", String.valueOf(3110 + i));
            q.addProperty("content", "基金理财第" + i + "问");
            server.store.list("questions").add(q);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Steps.tap(openQuestionTab(main).getView().findViewById(R.id.fragment_question_layout_search));
        QuestionSearchActivity search = Robolectric.buildActivity(QuestionSearchActivity.class,
                started(main, QuestionSearchActivity.class)).setup().get();
        EditText box = (EditText) search.findViewById(R.id.question_search_et_content);
        box.setText("理财");
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key, which is what
        // submits the box here.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        QuestionSearchResultActivity results = Robolectric.buildActivity(QuestionSearchResultActivity.class,
                started(search, QuestionSearchResultActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) results.findViewById(R.id.question_result_rv_recyclerview);
        // A first page of fifteen matches, plus one adapter item beyond the rows.
        waitFor(() -> list.getAdapter().getItemCount() == 15 + 1);
        // Row 0 is the seeded question, not a copy. Its text must carry exactly one
        // ForegroundColorSpan, covering just the search word.
        TextView first = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_text_question);
        assertEquals("如何开始理财？", first.getText().toString());
        Spanned shown = (Spanned) first.getText();
        ForegroundColorSpan[] marks = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals("理财", shown.subSequence(shown.getSpanStart(marks[0]), shown.getSpanEnd(marks[0])).toString());
        while (list.canScrollVertically(1)) swipeUp(list);
        // The swipes above load the second page, which holds the one remaining match, making
        // sixteen rows.
        waitFor(() -> list.getAdapter().getItemCount() == 16 + 1);
        tapRow(list, 15);
        // Position 15, the last row, opens question 3124 with a QAnswer passed as the answer
        // extra.
        assertEquals("3124", ((com.oblarel.NewCloudApp.javabean.QAnswer) started(results, QuestionDetailActivity.class)
                .getSerializableExtra("answer")).getQuestionId());

        // The same tab button is tapped again on main, and the new search screen must show the
        // term saved by the first search.
        Steps.tap(openQuestionTab(main).getView().findViewById(R.id.fragment_question_layout_search));
        QuestionSearchActivity again = Robolectric.buildActivity(QuestionSearchActivity.class,
                started(main, QuestionSearchActivity.class)).setup().get();
        RecyclerView history = (RecyclerView) again.findViewById(R.id.question_search_rv_history);
        settle();
        // settle lets the history adapter fill and lay out before the holder at position 0 is
        // read.
        TextView kept = (TextView) history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_historyitem_content);
        assertEquals("理财", kept.getText().toString());
        Steps.tap(kept);
        // A tapped history entry starts the results screen with the term as its content extra and
        // finishes the search screen.
        assertEquals("理财", started(again, QuestionSearchResultActivity.class).getStringExtra("content"));
        assertTrue(again.isFinishing());

        // Built without an intent, the screen still shows stored history, and clearing there
        // affects every screen built after it.
        QuestionSearchActivity cleared = Robolectric.buildActivity(QuestionSearchActivity.class).setup().get();
        Steps.tap(cleared, R.id.question_search_tv_clear);
        // A fresh screen showing zero rows proves that the clear was stored, not just hidden on
        // one screen.
        RecyclerView none = (RecyclerView) Robolectric.buildActivity(QuestionSearchActivity.class).setup().get()
                .findViewById(R.id.question_search_rv_history);
        assertEquals(0, none.getAdapter().getItemCount());
        // opened with nothing to search, the results screen just closes
        assertTrue(Robolectric.buildActivity(QuestionSearchResultActivity.class).setup().get().isFinishing());
    }
}
