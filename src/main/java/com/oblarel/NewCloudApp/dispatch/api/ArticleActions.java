/*
 * Declares six post requests, each ending with the int request code; posts are named by a String
 * tid.
 */
package com.oblarel.NewCloudApp.dispatch.api;

import com.oblarel.NewCloudApp.javabean.Artical;

/**
 * Community post requests: replies, favourites, image upload, publishing and reply rating.
 */
public interface ArticleActions {

    void cancelFavoritePost(String tid, int requestCode);

    /**
     * Both this upload and publishPost take a whole Artical bean rather than separate fields.
     */
    void uploadPostImage(Artical artical, int requestCode);

    void replyToPost(String tid, String comment,int requestCode);

    void rateReply(String opinion, String tid, String pid, String type, int requestCode);

    void favoritePost(String tid, String subject,int requestCode);

    void publishPost(Artical artical, int requestCode);
}
