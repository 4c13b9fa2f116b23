/*
 * Read-only holder of a pushed message's title, body, action and link; it has no setters, and
 * nothing here checks operationType against the three listed values.
 */
package com.oblarel.NewCloudApp.javabean;

/**
 * A pushed message. operationType is "APP_OPEN_URL", "APP_OPEN_INDEX" or "APP_OPEN_POST".
 */
public class Push {

    private String title;
    private String body;
    private String operationType;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getOperationType() {
        return operationType;
    }

    public String getUrl() {
        return url;
    }
}
