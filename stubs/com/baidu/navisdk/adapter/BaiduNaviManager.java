/* Stand-in for the Baidu navigation SDK's BaiduNaviManager, a device-side engine. init reports
   initStart then initSuccess; launchNavigator plans a route of two or more nodes (kept for
   BNRouteGuideManager) and reports onJumpToNavigator, or onRoutePlanFailed for fewer nodes.
   Reports arrive on the main looper. */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduNaviManager {

    public interface NaviInitListener {
        void initStart();

        void initSuccess();

        void initFailed();

        void onAuthResult(int status, String msg);
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    private static BaiduNaviManager instance;

    private List<BNRoutePlanNode> route = Collections.emptyList();

    private BaiduNaviManager() {
    }

    public static synchronized BaiduNaviManager getInstance() {
        if (instance == null) {
            instance = new BaiduNaviManager();
        }
        return instance;
    }

    /**
     * Starts the engine. The folders are where its data would live; ttsCallback is a speech
     * player the engine would use (this engine speaks not, so it may be null).
     */
    public void init(Activity activity, String sdcardRootPath, String appFolderName,
            NaviInitListener listener, Object ttsCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.initStart();
            listener.initSuccess();
        });
    }

    public void uninit() {
        route = Collections.emptyList();
    }

    /** Returns whether the route can be planned (two or more nodes). */
    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes,
            int preference, boolean isGpsNavigation, RoutePlanListener listener) {
        boolean planned = nodes != null && nodes.size() >= 2;
        if (planned) {
            route = new ArrayList<>(nodes);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (planned) {
                listener.onJumpToNavigator();
            } else {
                listener.onRoutePlanFailed();
            }
        });
        return planned;
    }

    /** The nodes of the last planned route. */
    List<BNRoutePlanNode> getRoute() {
        return route;
    }
}
