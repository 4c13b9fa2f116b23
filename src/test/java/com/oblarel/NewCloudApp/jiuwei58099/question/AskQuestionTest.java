/*
 * Checks the ask-question screen. openAsk signs user 1001 in, taps the editor button on the
 * question tab and builds AskQuestionActivity from the intent the app started. ask then fills in
 * the bounty and the content and presses pay-and-send. One test checks that a valid question is
 * stored as WAIT_PAY and handed to the payment screen. The other feeds in bounties and blank
 * content that must each be refused with a toast, leaving the store's question count unchanged and
 * the screen open.
 */
package com.oblarel.NewCloudApp.jiuwei58099.question;

import static com.oblarel.NewCloudApp.Steps.signIn;
import static com.oblarel.NewCloudApp.Steps.tap;
import static com.oblarel.NewCloudApp.jiuwei58099.question.QuestionSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.jiuwei58099.MainActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.pay.ConfirmCreatePayActivity;
import com.oblarel.NewCloudApp.jiuwei58099.question.question.AskQuestionActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AskQuestionTest {
    @Rule
    public ServerRule server = new ServerRule();

    private AskQuestionActivity openAsk() throws Exception {
        signIn(server.store, "1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(openQuestionTab(main).getView().findViewById(R.id.id_btn_editor));
        // Robolectric only records the start request, so started picks that intent from main and
        // the test builds the screen from it itself.
        return Robolectric.buildActivity(AskQuestionActivity.class, started(main, AskQuestionActivity.class)).setup().get();
    }

    private static void ask(AskQuestionActivity ask, String amount, String content) {
        ((EditText) ask.findViewById(R.id.askquestion_et_amount)).setText(amount);
        ((EditText) ask.findViewById(R.id.askquestion_et_content)).setText(content);
        // Nothing is checked or sent until this button is pressed, so both fields must be set
        // before it.
        tap(ask, R.id.askquestion_btn_paysend);
    }

    @Test
    public void aQuestionWithItsBountyIsStoredAndGoesToPayment() throws Exception {
        AskQuestionActivity ask = openAsk();
        ask(ask, "20", "周末去哪里爬山？");

        // started waits until the payment intent has been recorded, and by then the ask screen has
        // called finish.
        Intent pay = started(ask, ConfirmCreatePayActivity.class);
        assertTrue(ask.isFinishing());
        JsonObject stored = server.store.find("questions", "content", "周末去哪里爬山？");
        assertEquals("1001", stored.get("authorId").getAsString());
        assertEquals("20", stored.get("amount").getAsString());
        assertEquals("WAIT_PAY", stored.get("status").getAsString());
        // The type extra QUESTION is what gives the confirm screen its question-payment title,
        // with the bounty shown as the price.
        assertEquals("QUESTION", pay.getStringExtra("type"));
        ConfirmCreatePayActivity confirm = Robolectric.buildActivity(ConfirmCreatePayActivity.class, pay).setup().get();
        assertEquals("提问支付", ((TextView) confirm.findViewById(R.id.confirmorder2_tv_title)).getText().toString());
        assertEquals("20", ((TextView) confirm.findViewById(R.id.confirmorder2_tv_privce)).getText().toString());
    }

    @Test
    public void bountiesOutsideFiveToAThousandAndEmptyQuestionsAreRefusedByTheScreen() throws Exception {
        AskQuestionActivity ask = openAsk();
        // The count is taken before any attempt, so the end can prove that no refused question
        // reached the server.
        int questions = server.store.list("questions").size();
        // Each value is refused: 4 is below five, 1001 above a thousand, 12.5 is not whole, 05 has
        // a leading zero and the empty string has no number. The amount is the assertion message,
        // so a failure names its case.
        for (String amount : new String[]{"4", "1001", "12.5", "05", ""}) {
            ask(ask, amount, "周末去哪里爬山？");
            assertEquals(amount, "悬赏金额不符合规定", ShadowToast.getTextOfLatestToast());
        }
        // 5 is the lowest allowed bounty and passes, so the whitespace-only content is what gets
        // refused here.
        ask(ask, "5", "   ");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // settle runs any posted work before the store is counted, so a request sent late would
        // still show up.
        settle();
        assertEquals(questions, server.store.list("questions").size());
        assertEquals(false, ask.isFinishing());
    }
}
