package dk.privifen.mobile.h.prefs;

import android.os.Parcel;

public final class ParcelUtils {
    /**
     * Gives an empty string where the parcel holds a null string.
     */
    public static final String retrieveString(Parcel $receiver) {
        String s = $receiver.readString();

        if (s == null) {
            return "";
        }

        return s;
    }

    /**
     * The name UserAdditionalInfo reads its strings by; the same as retrieveString.
     */
    public static final String readString(Parcel $receiver) {
        return retrieveString($receiver);
    }
}
