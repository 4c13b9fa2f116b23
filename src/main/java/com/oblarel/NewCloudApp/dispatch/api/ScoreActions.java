package com.oblarel.NewCloudApp.dispatch.api;

/**
 * A single score request; uid is an int here, not a string.
 */
public interface ScoreActions {
    void scoreById(int uid, int type );
}
