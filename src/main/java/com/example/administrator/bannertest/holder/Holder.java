package com.example.administrator.bannertest.holder;

import android.content.Context;
import android.view.View;

/**
 * One banner page: createView makes its view once, updateUI binds the page's data to it.
 */
public interface Holder<T> {

    View createView(Context context);

    void updateUI(Context context, int position, T data);
}
