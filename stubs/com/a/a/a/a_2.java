/* Stand-in for the form-posting client of the obfuscated android-async-http client (com.a.a.a):
   posts through a com.loopj.android.http.AsyncHttpClient that honours the JVM's proxy settings. */
package com.a.a.a;

import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

import java.net.ProxySelector;

public class a_2 {

    private final AsyncHttpClient client = new AsyncHttpClient();

    public a_2() {
        useSystemProxy(client);
    }

    /** Posts params as a form to url; the answer reaches handler on the main looper. */
    public void a(String url, u params, ac handler) {
        client.post(url, params.params(), handler.textHandler());
    }

    /**
     * Routes the client's requests the way the JVM's ProxySelector says (http.proxyHost,
     * http.proxyPort, http.nonProxyHosts), as other Java clients do.
     */
    @SuppressWarnings("deprecation")
    static void useSystemProxy(AsyncHttpClient client) {
        DefaultHttpClient http = (DefaultHttpClient) client.getHttpClient();
        http.setRoutePlanner(new ProxySelectorRoutePlanner(
                http.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
    }
}
