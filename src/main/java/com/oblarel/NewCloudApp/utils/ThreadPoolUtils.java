/*
 * Provides one shared, process-wide thread pool for Runnables and FutureTasks, with cancellation
 * done through the task itself.
 */
package com.oblarel.NewCloudApp.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * FileName: ThreadPoolUtils
 * Description: 线程池
 */
public class ThreadPoolUtils {

    private static int CORE_POOL_SIZE = 5;
    private static int MAX_POOL_SIZE = 10;
    private static int KEEP_ALIVE_TIME = 10 * 1000;

    private static BlockingQueue workQueue = new ArrayBlockingQueue<>(CORE_POOL_SIZE);

    private static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger integer = new AtomicInteger();
        @Override
        public Thread newThread(Runnable r) {
            // Thread names are numbered from 0 in creation order.
            return new Thread(r,"myThreadPool thread:" + integer.getAndIncrement());
        }
    };

    /**
     * Tasks fill 5 core threads, then the 5-slot queue, then up to 5 extra threads. With 10
     * threads busy and 5 tasks waiting, a 16th task runs on the submitting thread.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
            CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME,
            TimeUnit.SECONDS, workQueue, threadFactory,
            new ThreadPoolExecutor.CallerRunsPolicy()
    );

    private ThreadPoolUtils(){}

    public static void execute(Runnable runnable){
        threadPool.execute(runnable);
    }

    public static void execute(FutureTask futureTask){
        threadPool.execute(futureTask);
    }

    public static void cancel(FutureTask futureTask){
        // Passing true interrupts the task's thread if the task is running. A task still in the
        // queue does nothing when its turn comes.
        futureTask.cancel(true);
    }

}
