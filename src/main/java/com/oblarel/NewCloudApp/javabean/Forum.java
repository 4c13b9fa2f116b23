/*
 * Value object for one board. Its constructor sets all five values, and afterwards only type can
 * be changed, through setType.
 */
package com.oblarel.NewCloudApp.javabean;

/**
 * One board from /forum/forumList (forumArray).
 */
public class Forum {

    private String imgUrl;
    private String name;
    private String fid;
    private String status;
    private String type;

    public Forum(String imgUrl, String name, String fid, String status, String type) {
        this.imgUrl = imgUrl;
        this.name = name;
        this.fid = fid;
        this.status = status;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getFid() {
        return fid;
    }

    /**
     * Replaces type in place, so every list holding this object sees the new value.
     */
    public void setType(String type) {
        this.type = type;
    }
}
