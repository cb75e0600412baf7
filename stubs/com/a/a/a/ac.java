/* Stand-in for the text response handler of the obfuscated android-async-http client (com.a.a.a):
   wraps a com.loopj.android.http.TextHttpResponseHandler and hands its success and failure on to
   a(...) on the main looper, whatever thread the handler was made on. */
package com.a.a.a;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public abstract class ac {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextHttpResponseHandler textHandler;

    public ac() {
        textHandler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final String body) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        a(statusCode, headers, body);
                    }
                });
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final String body,
                    final Throwable error) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        a(statusCode, headers, body, error);
                    }
                });
            }
        };
        // The callbacks run on the request's own thread and are posted from there to the main
        // looper above, so the thread that made this handler needs no looper of its own.
        textHandler.setUsePoolThread(true);
        textHandler.setUseSynchronousMode(true);
    }

    /** Success: the HTTP status, the response headers and the body as text. */
    public abstract void a(int statusCode, Header[] headers, String body);

    /** Failure: an HTTP error or no answer at all (statusCode 0, headers and body null). */
    public abstract void a(int statusCode, Header[] headers, String body, Throwable error);

    TextHttpResponseHandler textHandler() {
        return textHandler;
    }
}
