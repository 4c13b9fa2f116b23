package com.oblarel.NewCloudApp.dispatch.api;

import com.oblarel.NewCloudApp.javabean.Artical;

/**
 * Show and hide requests come in pairs, one taking text and one taking an Artical bean.
 */
public interface ArticleActions {

    void showArticleById(String msg, int rid);

    void showArtical(Artical artical, int action);

    void showArticleText(String fm, String name,int type);

    void showArticleFull(String fmId, String fmM, String t, String name, int type);

    void hideArticleText(String fm, String name,int type);

    void hideArtical(Artical artical, int action);
}
