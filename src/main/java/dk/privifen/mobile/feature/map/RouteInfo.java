/*
 * Holds a route's text description and a list of route strings, neither of which may be null at
 * construction; the route counts as found when that list has at least one entry.
 */
package dk.privifen.mobile.feature.map;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class RouteInfo {
    private String routeDescription;

    private List<String> routes;

    public RouteInfo(String routeDescription, List<String> routes) {
        Intrinsics.checkParameterIsNotNull(routeDescription, "routeDescription");
        Intrinsics.checkParameterIsNotNull(routes, "routes");
        this.routeDescription = routeDescription;
        // The list is stored as passed in, so later changes the caller makes to it also change
        // what isFound reports.
        this.routes = routes;
    }

    public final String getRouteDetails() {
        return routeDescription;
    }

    public final List<String> getPolylines() {
        return routes;
    }

    public final boolean isFound() {
        return !routes.isEmpty();
    }
}
