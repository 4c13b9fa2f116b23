package com.example.administrator.bannertest.holder;

/**
 * Makes a new Holder for each banner page.
 */
public interface CBViewHolderCreator<Holder> {

    Holder createHolder();
}
