/*
 * Read-only value object for one bridge request: eleven fields with getters only. Values come from
 * reflection-based parsing, such as a JSON library, or stay null.
 */
package com.oblarel.NewCloudApp.javabean;

/**
 * A request that a web page passes to the app through the JavaScript bridge.
 */
public class JS2Android {

    private String agreement;
    private String type;
    private String pid;
    private String pname;
    private String pprice;
    private String plogistics;
    private String tid;
    private String url;
    private String name;
    /**
     * index is text, so using it to pick from imgSrc needs parsing and a bounds check against the
     * array length.
     */
    private String index;
    /**
     * getImgSrc returns the array itself, so a caller that changes an element also changes this
     * request.
     */
    private String[] imgSrc;

    public String getAgreement() {
        return agreement;
    }

    public String getType() {
        return type;
    }

    public String getPid() {
        return pid;
    }

    public String getPname() {
        return pname;
    }

    public String getPprice() {
        return pprice;
    }

    public String getPlogistics() {
        return plogistics;
    }

    public String getTid() {
        return tid;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getIndex() {
        return index;
    }

    public String[] getImgSrc() {
        return imgSrc;
    }
}
