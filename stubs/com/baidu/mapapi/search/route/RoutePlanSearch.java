/* Stand-in for the Baidu search SDK's RoutePlanSearch, an online service: a driving route is
   the straight line from start to end, delivered to the listener on the main looper. Without
   both points the answer is a RESULT_NOT_FOUND result. */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoutePlanSearch {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void drivingSearch(DrivingRoutePlanOption option) {
        LatLng from = option.getFrom() == null ? null : option.getFrom().getLocation();
        LatLng to = option.getTo() == null ? null : option.getTo().getLocation();
        List<DrivingRouteLine> lines = new ArrayList<>();
        if (from != null && to != null) {
            lines.add(new DrivingRouteLine(Arrays.asList(from, to)));
        }
        DrivingRouteResult result = new DrivingRouteResult(lines);
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onGetDrivingRouteResult(result);
            }
        });
    }

    /** Answers not yet delivered are dropped. */
    public void destroy() {
        listener = null;
    }
}
