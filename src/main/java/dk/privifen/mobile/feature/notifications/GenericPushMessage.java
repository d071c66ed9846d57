/*
 * A Parcelable value made of a title, a message and an optional TripEndErrorCode. writeToParcel
 * and the creator must agree on order: title, message, then an int flag, followed by the enum's
 * name only when the flag is 1. equals, hashCode and toString all cover the same three fields.
 */
package dk.privifen.mobile.feature.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class GenericPushMessage implements Parcelable {
    /**
     * Creator that Android looks up to rebuild instances from a Parcel; it must be a public static
     * field named CREATOR.
     */
    public static final Creator CREATOR = new PushMessageCreator();

    private final String title;

    private final String message;

    private final TripEndErrorCode type;

    public final String getTitle() {
        return this.title;
    }

    public final String getMessage() {
        return this.message;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(this.title);
        parcel.writeString(this.message);
        // A null type is written as flag 0 with no string, so the reader knows whether a name
        // follows.
        if (this.type != null) {
            parcel.writeInt(1);
            parcel.writeString(this.type.name());
        } else {
            parcel.writeInt(0);
        }
    }

    public static final class PushMessageCreator implements Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            // Java evaluates arguments left to right, so the reads happen in write order: title,
            // message, flag, then name. The name must match a TripEndErrorCode constant, or
            // valueOf throws IllegalArgumentException.
            return new GenericPushMessage(in.readString(), in.readString(),
                    in.readInt() != 0 ? ((TripEndErrorCode)Enum.valueOf(TripEndErrorCode.class, in.readString())) : null);
        }

        @Override
        public final Object[] newArray(int size) {
            return new GenericPushMessage[size];
        }
    }

    public GenericPushMessage(String title, String message, TripEndErrorCode type) {
        // Title and message must be non-null; type may be null.
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(message, "message");
        this.title = title;
        this.message = message;
        this.type = type;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof GenericPushMessage) {
                GenericPushMessage otherMessage = (GenericPushMessage)other;
                if (Intrinsics.areEqual((Object)this.title, (Object)otherMessage.title) && Intrinsics.areEqual((Object)this.message, (Object)otherMessage.message) && Intrinsics.areEqual(this.type, otherMessage.type)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Computes (titleHash * 31 + messageHash) * 31 + typeHash, and a null field contributes 0.
     * This stays consistent with equals because both use the same three fields.
     */
    public int hashCode() {
        String text = this.title;
        int titleHash = (text != null ? text.hashCode() : 0) * 31;
        text = this.message;
        int messageHash = ((text != null ? text.hashCode() : 0) + titleHash) * 31;
        TripEndErrorCode errorCode = this.type;
        return messageHash + (errorCode != null ? errorCode.hashCode() : 0);
    }

    public String toString() {
        return "GenericPushMessage(title=" + this.title + ", message=" + this.message + ", type=" + this.type + ")";
    }
}
