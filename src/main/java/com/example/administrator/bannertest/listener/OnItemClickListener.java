package com.example.administrator.bannertest.listener;

/**
 * Called with the data position of the banner page that was tapped.
 */
public interface OnItemClickListener {

    void onItemClick(int position);
}
