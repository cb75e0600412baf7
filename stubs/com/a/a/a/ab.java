/* Stand-in for the GET client of the obfuscated android-async-http client (com.a.a.a):
   gets through a com.loopj.android.http.AsyncHttpClient that honours the JVM's proxy settings. */
package com.a.a.a;

import com.loopj.android.http.AsyncHttpClient;

public class ab {

    private final AsyncHttpClient client = new AsyncHttpClient();

    public ab() {
        a_2.useSystemProxy(client);
    }

    /** Gets url; the answer reaches handler on the main looper. */
    public void a(String url, ac handler) {
        client.get(url, handler.textHandler());
    }
}
