package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Implemented by ActionDispatcher, which passes each call to its model. Its loadQuestionList treats code
 * 338 differently from all other codes.
 */
public interface CacheActions {
    void loadQuestionList(int pageNo, String forumId, int requestCode);

    void requestPayLook(String questionId, int requestCode);

    void submitQuestion(String amount, String content, int requestCode);

    void submitAnswer(String questionId, String answer, String audioUrl, String audioLength, int requestCode);

    void acceptAnswer(String questionId, String answerId, int requestCode);

    void favoriteQuestion(String questionId, int requestCode);

    void loadAnswerAuthors(String questionId, String pageNo, int requestCode);

    void searchQuestions(String pageNo, String key, int requestCode);
}
