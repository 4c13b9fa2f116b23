package com.oblarel.NewCloudApp.dispatch.api;

/**
 * Task requests; every method takes its int event code last.
 */
public interface TaskActions {
    void taskById(int id, int event);

    void taskWithPage(int id, int page, int event);

    void finishTask(int id, int page, int event);

    void skipTask(int uid, int id, int event);

    void resetTask(int uid, int id, int event);
}
