/* Stand-in for the request parameters of the obfuscated android-async-http client (com.a.a.a):
   holds the form fields of one request in a com.loopj.android.http.RequestParams. */
package com.a.a.a;

import com.loopj.android.http.RequestParams;

public class u {

    private final RequestParams params = new RequestParams();

    public void a(String key, String value) {
        params.put(key, value);
    }

    public void a(String key, int value) {
        params.put(key, value);
    }

    RequestParams params() {
        return params;
    }
}
