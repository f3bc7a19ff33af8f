package com.streammedia.library;

import android.os.AsyncTask;

/**
 * Runs tasks on AsyncTask's thread pool, so that several run side by side instead of one after
 * another on the serial executor.
 */
public class ConcurrentAsyncTask {

	public static <Params> void execute(AsyncTask<Params, ?, ?> task, Params... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
