/*
 * Turns question-and-answer requests into calls on one QanswerModelImpl, created in the
 * constructor with this dispatcher as its owner. Most methods pass their arguments straight
 * through with the same request code. Two methods do more. loadQuestionList splits code 338 into
 * an immediate call with 337 plus a second call on a pool thread. loadAnswerAuthors fills in
 * arguments the caller never supplies.
 */
package com.oblarel.NewCloudApp.dispatch;

import com.oblarel.NewCloudApp.dispatch.api.BaseHandler;
import com.oblarel.NewCloudApp.dispatch.api.CacheActions;
import com.oblarel.NewCloudApp.callback.ResultListener;
import com.oblarel.NewCloudApp.model.QanswerModelImpl;
import com.oblarel.NewCloudApp.callback2.ReplyListener;
import com.oblarel.NewCloudApp.utils.ThreadPoolUtils;
import com.oblarel.NewCloudApp.utils.Utils;

/**
 * Forwards question-and-answer actions to a QanswerModelImpl. The model is built with this dispatcher, so its
 * results reach the listener through notifySuccess and notifyFailure.
 */
public class ActionDispatcher extends BaseHandler implements CacheActions {

    /**
     * Set once in the constructor and used by every request method. It is typed as the
     * ReplyListener interface, so only that interface's methods are reachable through it.
     */
    private ReplyListener cacheHandler;

    public ActionDispatcher(ResultListener listener) {
        super(listener);
        // super(listener) has already stored the listener, so the model receives a dispatcher
        // whose notify methods can reach it.
        cacheHandler = new QanswerModelImpl(this);
    }


    @Override
    public void loadQuestionList(final int pageNo, final String forumId, final int requestCode) {

        if(requestCode==338){
            //动作码338时先按337加载，再在线程池中按原动作码请求
            cacheHandler.loadQuestionList(pageNo,forumId,337);
            // This thread runs loadCachedQuestionList, not loadQuestionList, with the unchanged
            // code 338. The parameters are final so this anonymous Runnable can capture them.
            // Nothing in this method orders this result against the result of the 337 call.
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    cacheHandler.loadCachedQuestionList(pageNo,forumId,requestCode);
                }
            });
        }else{
            cacheHandler.loadQuestionList(pageNo,forumId,requestCode);
        }
    }

    @Override
    public void requestPayLook(String questionId, int requestCode) {
        cacheHandler.requestPayLook(questionId,requestCode);
    }

    @Override
    public void submitQuestion(String amount, String content, int requestCode) {
        cacheHandler.submitQuestion(amount,content,requestCode);
    }

    @Override
    public void submitAnswer(String questionId, String answer, String audioUrl, String audioLength, int requestCode) {
        cacheHandler.submitAnswer(questionId,answer,audioUrl,audioLength,requestCode);
    }

    @Override
    public void acceptAnswer(String questionId, String answerId, int requestCode) {
        cacheHandler.acceptAnswer(questionId,answerId,requestCode);
    }

    @Override
    public void favoriteQuestion(String questionId, int requestCode) {
        cacheHandler.favoriteQuestion(questionId,requestCode);
    }

    @Override
    public void loadAnswerAuthors(String questionId, String pageNo, int requestCode) {
        // The current user's id from Utils.getUid() and the fixed string "15" are always added.
        // Callers supply only questionId, pageNo and requestCode.
        cacheHandler.loadAnswerAuthors(Utils.getUid(),questionId,pageNo,"15",requestCode);
    }

    @Override
    public void searchQuestions(String pageNo, String key, int requestCode) {
        cacheHandler.searchQuestions(pageNo,key,requestCode);
    }
}
