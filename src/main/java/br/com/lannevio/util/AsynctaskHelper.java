package br.com.lannevio.util;

import android.os.AsyncTask;

public class AsynctaskHelper {

    /**
     * Runs the task on the thread pool, so it does not wait behind other AsyncTasks.
     */
    @SafeVarargs
    public static <P> void executeAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
