/*
 * Navigation guide listener that ignores other-action notifications and closes the navigator
 * activity when guidance ends.
 */
package com.cn.pelveno.driver;

import com.baidu.navisdk.adapter.BNRouteGuideManager.OnNavigationListener;

class NaviGuideListener implements OnNavigationListener {
    final BNavigatorActivity activity;

    NaviGuideListener(BNavigatorActivity activity) {
        this.activity = activity;
    }

    /**
     * Left empty, so these notifications have no effect.
     */
    public void notifyOtherAction(int actionType, int arg1, int arg2, Object obj) {
    }

    public void onNaviGuideEnd() {
        activity.finish();
    }
}
