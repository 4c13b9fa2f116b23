/*
 * Implemented by FavoriteDispatcher. All seven methods end with the int request code, and tid is a
 * String in sendReward but an int in loadReplyList.
 */
package com.oblarel.NewCloudApp.dispatch.api;

public interface FavoriteActions {
    void loadUserInfo(int requestCode);

    void sendReward(int amount, String tid, String reason, int requestCode);

    void loadReplyList(int pageNo, int tid, int requestCode);

    void checkIndexImage(int requestCode);

    void postToUrl(String url, int requestCode);

    void downloadImage(String imageUrl, int requestCode);

    void changeIdentity(String realName, String idCard, int requestCode);
}
