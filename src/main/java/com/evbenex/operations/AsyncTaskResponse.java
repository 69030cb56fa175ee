package com.evbenex.operations;

/**
 * This interface helps to return values from AsyncTask
 *
 */
public interface AsyncTaskResponse {
    /**
     * The second argument is a result code. The tasks here pass 1, 2 or 3.
     */
    void onProcessFinish(String output, int newOrExisting);
}
