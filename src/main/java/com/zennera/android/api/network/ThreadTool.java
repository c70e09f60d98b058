/*
 * Runs tasks on one shared cached thread pool, which reuses idle threads and creates new ones as
 * needed.
 */
package com.zennera.android.api.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求线程池
 */
public class ThreadTool {

	private static final ExecutorService pool = Executors.newCachedThreadPool();

	public static void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
