/*
 * Immutable title, message and color for an info box, with value equality and Parcelable support.
 * writeToParcel and InfoBoxDetailsCreator must agree on field order: title, then message, then the
 * color's constant name. Renaming an InfoBoxColor constant breaks reading back data that used the
 * old name.
 */
package dk.privifen.mobile.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class InfoBoxDetails implements Parcelable {

    private final InfoBoxColor color;
    private final String message;
    private final String title;

    public final InfoBoxColor getColor() {
        return color;
    }

    public final String getMessage() {
        return message;
    }

    public final String getTitle() {
        return title;
    }

    public InfoBoxDetails(final String title, final String message, final InfoBoxColor color) {
        this.title = title;
        this.message = message;
        this.color = color;
    }

    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public boolean equals(final Object other) {
        // The same reference is equal at once. Otherwise the other object must be an
        // InfoBoxDetails whose three fields all match, and areEqual treats two nulls as equal.
        if (this != other) {
            if (other instanceof InfoBoxDetails) {

                final InfoBoxDetails infoBoxDetails = (InfoBoxDetails) other;

                if (Intrinsics.areEqual((Object) this.title, (Object) infoBoxDetails.title)
                        && Intrinsics.areEqual((Object) this.message, (Object) infoBoxDetails.message)
                        && Intrinsics.areEqual(this.color, infoBoxDetails.color)) {

                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        final String titleValue = this.title;
        int colorHash = 0;
        // Each null field adds 0. For example, title "a" (hash 97) with a null message and a null
        // color gives (97*31+0)*31+0 = 93217.
        final int result = (titleValue != null ? titleValue.hashCode() : 0) * 31;
        final String messageValue = this.message;
        final int result2 = (result + (messageValue != null ? messageValue.hashCode() : 0)) * 31;
        final InfoBoxColor colorValue = this.color;
        if (colorValue != null) {
            colorHash = colorValue.hashCode();
        }

        return result2 + colorHash;
    }

    public String toString() {
        return "InfoBoxDetails(title=" + this.title + ", message=" + this.message + ", color=" + this.color + ")";
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.title);
        parcel.writeString(this.message);
        // The color must be non-null here, since name() is called on it; the title and message may
        // be null.
        parcel.writeString(this.color.name());
    }

    public static final class InfoBoxDetailsCreator implements Creator {

        public final InfoBoxDetails createFromParcel(Parcel in) {
            // Reads the fields back in write order. Enum.valueOf throws if the stored name matches
            // no InfoBoxColor constant.
            return new InfoBoxDetails(in.readString(),
                    in.readString(),
                    (InfoBoxColor) Enum.valueOf(InfoBoxColor.class, in.readString()));
        }

        public final InfoBoxDetails[] newArray(int size) {
            return new InfoBoxDetails[size];
        }
    }

    /**
     * Android finds this static CREATOR field by name when it rebuilds instances from a Parcel.
     */
    public static final Creator CREATOR = (Creator) (new InfoBoxDetailsCreator());
}
