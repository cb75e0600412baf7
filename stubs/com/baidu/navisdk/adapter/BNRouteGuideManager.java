/* Stand-in for the Baidu navigation SDK's BNRouteGuideManager: guidance along the route last
   planned by BaiduNaviManager. onCreate gives a plain text view naming the route's nodes;
   onBackPressed ends guidance through the listener's onNaviGuideEnd. The other lifecycle calls
   have nothing to do. */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class BNRouteGuideManager {

    public interface OnNavigationListener {
        void onNaviGuideEnd();

        void notifyOtherAction(int actionType, int arg1, int arg2, Object obj);
    }

    private static BNRouteGuideManager instance;

    private OnNavigationListener listener;

    private BNRouteGuideManager() {
    }

    public static synchronized BNRouteGuideManager getInstance() {
        if (instance == null) {
            instance = new BNRouteGuideManager();
        }
        return instance;
    }

    /** Starts guidance and returns its view, e.g. "起点 → 终点". */
    public View onCreate(Activity activity, OnNavigationListener listener) {
        this.listener = listener;
        StringBuilder text = new StringBuilder();
        for (BNRoutePlanNode node : BaiduNaviManager.getInstance().getRoute()) {
            if (text.length() > 0) {
                text.append(" → ");
            }
            text.append(node.getName() == null ? "" : node.getName());
            if (node.getDescription() != null) {
                text.append(" (").append(node.getDescription()).append(')');
            }
        }
        TextView view = new TextView(activity);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /** Ends guidance; the user has already confirmed leaving (true) or not, it ends either way. */
    public void onBackPressed(boolean confirmed) {
        OnNavigationListener current = listener;
        listener = null;
        if (current != null) {
            current.onNaviGuideEnd();
        }
    }

    public void onDestroy() {
        listener = null;
    }
}
