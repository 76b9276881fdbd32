/*
 * AsyncTask wrapper that calls a listener's onEvent on the background thread and returns null.
 * Built with the no-argument constructor, it does nothing.
 */
package com.raltanor.sdk.util;

import android.os.AsyncTask;

/**
 * 异步
 */
public class SyncTask extends AsyncTask<String, Integer, String> {

    private SyncTaskListener listener;
    public interface SyncTaskListener {
        void onEvent();
    }

    public SyncTask() {

    }

    public SyncTask(SyncTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {
        if (null != listener) {
            listener.onEvent();
        }
        return null;
    }

}
