/*
 * Covers the question detail flows: listing and paging questions, collecting, adopting an answer,
 * seeing who answered, answering by text and by recorded voice, paying to look, and refusing empty
 * answers and too-short recordings. Buttons inside the detail page are reached through
 * QuestionPage, which fetches the page from the server and posts the button's message to the app's
 * bridge. Recording is fed by microphone, which gives Robolectric's AudioRecord a synthetic tone.
 * questionOpened is the shared start: sign in, open the tab, wait for the two seeded questions and
 * open the chosen one.
 */
package com.oblarel.NewCloudApp.jiuwei58099.question;

import static com.oblarel.NewCloudApp.Steps.signIn;
import static com.oblarel.NewCloudApp.Steps.tap;
import static com.oblarel.NewCloudApp.jiuwei58099.question.QuestionSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.pay.ConfirmCreatePayActivity;
import com.oblarel.NewCloudApp.jiuwei58099.question.question.AnswerQuestionActivity;
import com.oblarel.NewCloudApp.jiuwei58099.question.question.QuestionAnswerUsersActivity;
import com.oblarel.NewCloudApp.jiuwei58099.question.question.QuestionDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The microphone: samples of a tone, given at the rate they are recorded. */
    private static void microphone() {
        // The source is set on ShadowAudioRecord, so each test that records calls microphone
        // before it starts recording.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    // Sleeping size/16000 seconds per read paces the samples like a 16 kHz
                    // recorder: 1600 samples take 100 ms, so the recorded length follows wall
                    // time.
                    Thread.sleep(size * 1000L / 16000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // A sine of amplitude 3000 with a period of about 31 samples (2π·5), so the data
                // is a tone rather than silence.
                for (int i = 0; i < size; i++) data[offset + i] = (short) (3000 * Math.sin(i / 5.0));
                // The whole request is filled every time, so a read never comes up short.
                return size;
            }
        });
    }

    /** Signed in as uid, the question tab with the server's two questions, and the one at row opened. */
    private QuestionDetailActivity questionOpened(String uid, int row) throws Exception {
        // signIn needs a uid that exists among the store's users.
        signIn(server.store, uid);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) openQuestionTab(main).getView().findViewById(R.id.id_recyclerview);
        // The two seeded questions plus one adapter item beyond the rows.
        waitFor(() -> list.getAdapter().getItemCount() == 2 + 1);
        tapRow(list, row);
        return Robolectric.buildActivity(QuestionDetailActivity.class,
                started(main, QuestionDetailActivity.class)).setup().get();
    }

    @Test
    public void listPagesThenTheAskerLikesAdoptsAndSeesWhoAnswered() throws Exception {
        // Fourteen copies plus the two seeded questions make sixteen, one more than a first page
        // of fifteen.
        for (int i = 0; i < 14; i++) {
            JsonObject q = server.store.find("questions", "questionId", "302").deepCopy();
            q.addProperty("questionId", String.valueOf(3110 + i));
            q.addProperty("content", "问题" + i);
            server.store.list("questions").add(q);
        }
        signIn(server.store, "1002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) openQuestionTab(main).getView().findViewById(R.id.id_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 15 + 1);
        while (list.canScrollVertically(1)) swipeUp(list);
        // The sixteenth row only arrives with the second page, which the swipes above load.
        waitFor(() -> list.getAdapter().getItemCount() == 16 + 1);

        tapRow(list, 0);
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class,
                started(main, QuestionDetailActivity.class)).setup().get();
        assertEquals("问题详情", ((TextView) detail.findViewById(R.id.common_top_tv_title)).getText().toString());
        WebView page = (WebView) detail.findViewById(R.id.question_detail_wb_body);
        // The loaded URL names question 301 and the signed-in uid, which shows that row 0 is
        // question 301.
        assertEquals("https://app.example/question/detail/301?from=app&uid=1002", shadowOf(page).getLastLoadedUrl());
        // Tells the WebView's client that the page has started before any of the page's buttons
        // are tapped.
        QuestionPage.started(page);

        // The collect checkbox sends a request; once its toast appears, the stored question's
        // collectNum must read "1".
        tap(detail, R.id.question_detail_cb_collection);
        waitFor(() -> "收藏问题成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", server.store.find("questions", "questionId", "301").get("collectNum").getAsString());

        // The adopt button's message goes through the bridge. Answer 401 becomes ACCEPT, and its
        // author 1001 ends with a cashAmount of 60.00, a figure that rests on the seeded balance
        // and bounty.
        assertTrue(QuestionPage.tap(page, "采纳"));
        waitFor(() -> "采纳答案成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ACCEPT", server.store.find("answers", "answerId", "401").get("status").getAsString());
        assertEquals("60.00", server.store.user("1001").get("cashAmount").getAsString());

        // The who-answered button starts the answerers screen; the first row's name must match the
        // seeded answer's author.
        assertTrue(QuestionPage.tap(page, "查看回答者"));
        Intent users = started(detail, QuestionAnswerUsersActivity.class);
        QuestionAnswerUsersActivity who = Robolectric.buildActivity(QuestionAnswerUsersActivity.class, users).setup().get();
        RecyclerView authors = (RecyclerView) who.findViewById(R.id.id_recyclerview);
        waitFor(() -> authors.getChildCount() > 0);
        assertEquals("老王", ((TextView) authors.getChildAt(0).findViewById(R.id.userName)).getText().toString());
    }

    @Test
    public void anAnswerGoesInByTextAndByVoice() throws Exception {
        // User 1002 opens row 1, question 302, where the new answers are stored.
        QuestionDetailActivity detail = questionOpened("1002", 1);

        tap(detail, R.id.layout_anser_text);
        AnswerQuestionActivity answer = Robolectric.buildActivity(AnswerQuestionActivity.class,
                started(detail, AnswerQuestionActivity.class)).setup().get();
        ((EditText) answer.findViewById(R.id.answerquestion_et_content)).setText("楼下的早茶不错");
        // The top-right text is the submit action; the wait on isFinishing covers the server round
        // trip before the screen closes.
        tap(answer, R.id.common_top_tv_right);
        waitFor(answer::isFinishing);
        assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("楼下的早茶不错", server.store.find("answers", "questionId", "302").get("answer").getAsString());

        microphone();
        // Recording and writing the file need runtime permissions, so both are granted before the
        // voice button is tapped.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(detail, R.id.layout_anser_voice);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.answer_by_voice).getVisibility());
        View recorder = detail.findViewById(R.id.answer_recorder_button);
        // The first tap starts recording and the second stops it. The real 1.5 s sleep lets the
        // paced source deliver more than a second of audio, and the settles run the looper so the
        // start, the timer and the stop are handled.
        tap(recorder);
        settle();
        Thread.sleep(1500);
        settle();
        tap(recorder);
        settle();
        String length = ((TextView) detail.findViewById(R.id.answer_recorder_time)).getText().toString();
        // The label has the form m:ss; any value from one to nine seconds passes, since the real
        // length depends on scheduling.
        assertTrue(length, length.matches("0:0[1-9]"));
        tap(detail, R.id.layout_option_right);
        waitFor(() -> "回答问题成功！".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject voice = server.store.list("answers").get(server.store.list("answers").size() - 1).getAsJsonObject();
        // substring(3) keeps the last digit of the seconds, so a label of "0:02" gives "2", which
        // must equal the stored audioLength.
        assertEquals(length.substring(3), voice.get("audioLength").getAsString());
        // The stored audioUrl has ten characters before the file name, and the stored object's key
        // uses the name's first six characters and the next two as folders: a name ABCDEFGH… sits
        // under ABCDEF/GH/.
        String file = voice.get("audioUrl").getAsString().substring(10);
        byte[] sound = server.store.objects.get("/jx-answer-audio/audio/questionAnswer/" + file.substring(0, 6) + "/" + file.substring(6, 8) + "/" + file);
        // More than 16000 bytes shows that real sound was uploaded, not an empty file.
        assertTrue(sound.length > 16000);
    }

    @Test
    public void aUserWhoNeitherAskedNorAnsweredPaysToLook() throws Exception {
        // The new user 1003 is copied from 1001 with a new uid and name, so it has neither asked
        // nor answered the question.
        JsonObject stranger = server.store.user("1001").deepCopy();
        stranger.addProperty("uid", "1003");
        stranger.addProperty("username", "阿张");
        server.store.list("users").add(stranger);
        QuestionDetailActivity detail = questionOpened("1003", 0);
        WebView page = (WebView) detail.findViewById(R.id.question_detail_wb_body);
        QuestionPage.started(page);

        assertTrue(QuestionPage.tap(page, "付费查看"));
        Intent pay = started(detail, ConfirmCreatePayActivity.class);
        // The PAY_LOOK payment shows a price of 1 and the question text cut to its first five
        // characters followed by dots.
        assertEquals("PAY_LOOK", pay.getStringExtra("type"));
        ConfirmCreatePayActivity confirm = Robolectric.buildActivity(ConfirmCreatePayActivity.class, pay).setup().get();
        assertEquals("如何开始理...", ((TextView) confirm.findViewById(R.id.confirmorder2_tv_goodsname)).getText().toString());
        assertEquals("1", ((TextView) confirm.findViewById(R.id.confirmorder2_tv_privce)).getText().toString());
    }

    @Test
    public void emptyAnswersAndRecordingsUnderASecondAreRefused() throws Exception {
        QuestionDetailActivity detail = questionOpened("1002", 1);
        int answers = server.store.list("answers").size();

        tap(detail, R.id.layout_anser_text);
        AnswerQuestionActivity answer = Robolectric.buildActivity(AnswerQuestionActivity.class,
                started(detail, AnswerQuestionActivity.class)).setup().get();
        ((EditText) answer.findViewById(R.id.answerquestion_et_content)).setText("  ");
        // Content of spaces only is refused just like empty content, and the answer screen stays
        // open.
        tap(answer, R.id.common_top_tv_right);
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());

        microphone();
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(detail, R.id.layout_anser_voice);
        // Sending before anything has been recorded is refused with the no-file toast.
        tap(detail, R.id.layout_option_right);
        assertEquals("录音文件不存在，请重试！", ShadowToast.getTextOfLatestToast());
        View recorder = detail.findViewById(R.id.answer_recorder_button);
        // Stopping right after starting, with only a settle between them, gives under a second of
        // audio. The recording is refused, and no file is left for a later send.
        tap(recorder);
        settle();
        tap(recorder);
        settle();
        assertEquals("录制时间太短，请重新录制！", ShadowToast.getTextOfLatestToast());
        tap(detail, R.id.layout_option_right);
        assertEquals("录音文件不存在，请重试！", ShadowToast.getTextOfLatestToast());
        settle();
        // The settle lets any late request land before the store is counted, and the count must
        // not have changed.
        assertEquals(answers, server.store.list("answers").size());
        assertFalse(answer.isFinishing());
    }
}
