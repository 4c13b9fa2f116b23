package com.oblarel.NewCloudApp.javabean;

/**
 * A request that the question page passes to the app through the JavaScript bridge.
 */
public class QAnswer4JS {

    private String agreement;
    private String questionId;
    private String answerId;

    public String getAgreement() {
        return agreement;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getAnswerId() {
        return answerId;
    }
}
