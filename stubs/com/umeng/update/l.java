/* Stand-in for the update service's download listener: a() download started, a(int) progress
   in percent, c(int, String) download ended with a result and the file. */
package com.umeng.update;

public interface l {

    void a();

    void a(int progress);

    void c(int result, String file);
}
