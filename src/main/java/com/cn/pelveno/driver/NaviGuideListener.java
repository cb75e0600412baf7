package com.cn.pelveno.driver;

import com.baidu.navisdk.adapter.BNRouteGuideManager.OnNavigationListener;

/**
 * Finishes BNavigatorActivity when route guidance ends. Other navigation actions are ignored.
 */
class NaviGuideListener implements OnNavigationListener {
    final BNavigatorActivity activity;

    NaviGuideListener(BNavigatorActivity bnavigatoractivity1) {
        activity = bnavigatoractivity1;
    }

    public void notifyOtherAction(int i, int k, int i1, Object obj) {
    }

    public void onNaviGuideEnd() {
        activity.finish();
    }
}
