/* Stand-in for the update service's update listener: told the outcome of an update check
   (status 1: no update) with the response. */
package com.umeng.update;

public interface b_2 {

    void a(int status, p response);
}
