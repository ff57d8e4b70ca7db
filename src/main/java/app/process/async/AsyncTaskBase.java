/*
 * Fixes the AsyncTask progress type to Integer and gives the three main-thread callbacks empty
 * default bodies.
 */
package app.process.async;

import android.os.AsyncTask;

public abstract class AsyncTaskBase<P,RE> extends AsyncTask<P,Integer,RE> {

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onPostExecute(RE result) {
    }

}
