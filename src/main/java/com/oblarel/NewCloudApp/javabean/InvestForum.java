/*
 * Plain value object for one investment board with five String fields, each with a getter and
 * setter and no logic.
 */
package com.oblarel.NewCloudApp.javabean;

/**
 * One investment board from /investment/indexList (forumArray). type is "STOCK_CROWD_FUNDING" or
 * "NET_MANAGE_MONEY", status "OPENED" or "NOT_OPEN".
 */
public class InvestForum {

    private String name;
    private String forumId;
    private String imgUrl;
    /**
     * type and status are plain Strings matched with equals against the values listed above. Any
     * other value is stored unchanged, since the setters do not check it.
     */
    private String type;
    private String status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
