/* Stand-in for the Baidu search SDK's TransitRouteResult: the answer to a public transport
   route search, which the stand-in RoutePlanSearch never makes. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
