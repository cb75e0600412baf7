/* Stand-in for the Baidu search SDK's WalkingRouteResult: the answer to a walking route
   search, which the stand-in RoutePlanSearch never makes. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
