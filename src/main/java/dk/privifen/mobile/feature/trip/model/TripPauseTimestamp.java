/*
 * Immutable pair of a numeric id and a long timestamp, compared by value on both fields.
 */
package dk.privifen.mobile.feature.trip.model;

public final class TripPauseTimestamp {

    private final long id;
    private final long timeStamp;

    public TripPauseTimestamp(long id, long timeStamp) {
        this.id = id;
        this.timeStamp = timeStamp;
    }

    public final long getId() {
        return this.id;
    }

    public final long getTimeStamp() {
        return this.timeStamp;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof TripPauseTimestamp) {
                TripPauseTimestamp tripPauseTimestamp = (TripPauseTimestamp) obj;
                // Both fields must match, so the same timestamp with a different id is not equal.
                if (this.id == tripPauseTimestamp.id && this.timeStamp == tripPauseTimestamp.timeStamp) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: id 1 and timeStamp 2 give 31*1 + 2 = 33, because Long.hashCode of a small
        // non-negative long is the value itself.
        return (Long.hashCode(this.id) * 31) + Long.hashCode(this.timeStamp);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TripPauseTimestamp(id=");
        sb.append(this.id);
        sb.append(", timeStamp=");
        sb.append(this.timeStamp);
        sb.append(")");
        return sb.toString();
    }
}
