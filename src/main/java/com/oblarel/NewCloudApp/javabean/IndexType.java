/*
 * Value object for one list section: an id, a name, a type string taking one of the values listed
 * above, two forum ids and the section's entries as ArticalInfo objects. It has plain getters and
 * setters and no logic.
 */
package com.oblarel.NewCloudApp.javabean;

import java.util.List;

/**
 * One section of the home and discover lists: type is "post", "question", "fm", "investment",
 * "album" or "ad", and articleArray holds its entries.
 */
public class IndexType {

    private String id;
    private String name;
    private String type;
    /**
     * fid and forumId are separate fields with separate accessors; setting one does not fill the
     * other.
     */
    private String fid;
    private String forumId;
    /**
     * Null until set, so code reading the entries must allow for a section without an array. The
     * getter returns the stored list itself, so changing that list changes this section.
     */
    private List<ArticalInfo> articleArray;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public List<ArticalInfo> getArticleArray() {
        return articleArray;
    }

    public void setArticleArray(List<ArticalInfo> articleArray) {
        this.articleArray = articleArray;
    }
}
