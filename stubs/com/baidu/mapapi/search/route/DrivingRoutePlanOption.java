/* Stand-in for the Baidu search SDK's DrivingRoutePlanOption: the start and end of a drive. */
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {

    private PlanNode from;
    private PlanNode to;

    public DrivingRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }

    PlanNode getFrom() {
        return from;
    }

    PlanNode getTo() {
        return to;
    }
}
