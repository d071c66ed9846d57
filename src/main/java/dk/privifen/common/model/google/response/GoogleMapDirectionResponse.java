/*
 * Holds a directions reply as a status string plus a list of Routs, each made of Legs that carry
 * Duration and Distance text. isSuccess compares the status with "OK" using Kotlin's null-safe
 * equality, and routeSummary reads only the first leg of the first route.
 */
package dk.privifen.common.model.google.response;

import dk.privifen.common.model.google.response.enclosed.map.Routs;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class GoogleMapDirectionResponse {
    private final String status;
    private final List<Routs> routes;
    public GoogleMapDirectionResponse(String status, List<Routs> routes) {
        Intrinsics.checkParameterIsNotNull(status, "status");
        Intrinsics.checkParameterIsNotNull(routes, "routes");
        this.status = status;
        this.routes = routes;
    }

    public final List<Routs> getRoutes() {
        return this.routes;
    }

    public final boolean isSuccess() {
        return Intrinsics.areEqual(this.status, "OK");
    }

    public final String getStatus() {
        return this.status;
    }

    public final String routeSummary() {
        // For example, duration "12 mins" and distance "3.4 km" give "12 mins/3.4 km". At least
        // one route with at least one leg is required, or get(0) throws IndexOutOfBoundsException.
        return this.routes.get(0).getLegs().get(0).getDuration().getText() + "/" + this.routes.get(0).getLegs().get(0).getDistance().getText();
    }
}
