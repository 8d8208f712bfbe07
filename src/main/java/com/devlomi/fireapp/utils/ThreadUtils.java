/*
 * Shares one cached thread pool, which reuses idle threads and creates new ones as tasks demand.
 */
package com.devlomi.fireapp.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final Executor executor = Executors.newCachedThreadPool();

    public static Executor getExecutor() {
        return executor;
    }
}
