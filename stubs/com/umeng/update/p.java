/* Stand-in for the update service's response: what an update check found. The app reads
   nothing from it. */
package com.umeng.update;

public class p {
}
