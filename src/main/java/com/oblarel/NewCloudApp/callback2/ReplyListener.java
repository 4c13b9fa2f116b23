/*
 * Declares question-and-answer requests: searching, listing questions by forum with a cached
 * variant, asking with an amount, answering with audio url and length, pay-to-look, favoriting,
 * accepting an answer and loading answer authors.
 */
package com.oblarel.NewCloudApp.callback2;

public interface ReplyListener {
	/**
	 * Here pageNo is a String, unlike the int pageNo taken by both question list loaders.
	 */
	void searchQuestions(String pageNo, String key, int requestCode);
	void loadQuestionList(int pageNo, String forumId, int requestCode);
	void requestPayLook(String questionId, int requestCode);
	void submitQuestion(String amount, String content, int requestCode);
	void submitAnswer(String questionId, String answer, String audioUrl,
			String audioLength, int requestCode);
	void loadCachedQuestionList(int pageNo, String forumId, int requestCode);
	void favoriteQuestion(String questionId, int requestCode);
	void acceptAnswer(String questionId, String answerId, int requestCode);
	/**
	 * Takes pageNo and pageNum as strings, alongside uid and questionId.
	 */
	void loadAnswerAuthors(String uid, String questionId, String pageNo,
			String pageNum, int requestCode);
}
