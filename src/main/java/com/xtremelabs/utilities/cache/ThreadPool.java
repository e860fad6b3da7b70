package com.xtremelabs.utilities.cache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The process's shared executor for background work (cache reads and writes, network requests).
 */
public class ThreadPool {
    private static ThreadPool instance = null;
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    private ThreadPool() {
    }

    public static synchronized ThreadPool getInstance() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }
}
