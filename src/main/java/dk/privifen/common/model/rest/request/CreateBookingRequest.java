/*
 * Holds one docking station id, fixed at construction; zero or negative ids are kept without any
 * range check.
 */
package dk.privifen.common.model.rest.request;

public final class CreateBookingRequest {

    private final int dockingStationId;

    public CreateBookingRequest(int dockingStationId) {
        this.dockingStationId = dockingStationId;
    }

    public final int getDockingStationId() {
        return this.dockingStationId;
    }
}
