/*
 * Read-only pair of an answerer's display name and avatar link; with no setters, both are only
 * read here.
 */
package com.oblarel.NewCloudApp.javabean;

/**
 * One answerer from /question/answerAuthorList (answerArray).
 */
public class QuestionAuthorInfo {

    private String authorName;
    private String authorHeadUrl;

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorHeadUrl() {
        return authorHeadUrl;
    }
}
