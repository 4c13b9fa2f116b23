/*
 * Seven requests, each ending with the int request code. Moments are named by a String fgId, and
 * publishMoment takes the image URL and size as strings.
 */
package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Moment requests, and the OSS token for uploading their pictures.
 */
public interface PayActions {
    void loadOssToken(int requestCode);

    void loadMomentList(int pageNo, int requestCode);

    void toggleMomentLike(String fgId, int requestCode);

    void loadMomentReplies(String fgId, int pageNo, int requestCode);

    void publishMoment(String content, String imgUrl, String imgSize, int requestCode);

    void replyToMoment(String content, String fgId, String type, String replyId, int requestCode);

    void deleteMoment(String fgId, int requestCode);
}
