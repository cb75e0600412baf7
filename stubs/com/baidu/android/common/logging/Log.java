/* Stand-in for the Baidu common library's logger: hands each line on to android.util.Log. */
package com.baidu.android.common.logging;

public final class Log {

    private Log() {
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
