package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Payment requests. Amounts and prices are passed as strings, while deleteMoment takes an int uid.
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
