/*
 * Callback reporting a tapped article's view, list position, URL, title and the whole article
 * list.
 */
package com.oblarel.NewCloudApp.callback;

import android.view.View;

import com.oblarel.NewCloudApp.javabean.ArticalInfo;

import java.util.List;

/**
 * 功能：监听文章点击
 */
public interface ArticleSelectListener {
    void onArticleSelected(View view, int position, String url, String title, List<ArticalInfo> urls);
}
