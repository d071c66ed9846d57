/*
 * Keeps the IV in SharedPreferences under the key "iv". PrefsUtil is given an empty array as the
 * fallback, and any result equal to that array counts as absent.
 */
package dk.privifen.mobile.crypto.keystore;

import android.content.SharedPreferences;

import dk.privifen.mobile.h.prefs.PrefsUtil;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class PrefsIvStorage implements IvStorage {

    private static final String KEY_IV = "iv";

    static {
        new Companion(null);
    }

    private final SharedPreferences prefs;

    /**
     * Empty marker for the absent case. An IV saved as an empty array would therefore read as not
     * stored.
     */
    private final byte[] defaultValue;

    @Override
    public byte[] load() {
        byte[] bytes = PrefsUtil.getBytes(this.prefs, KEY_IV, this.defaultValue);
        if (!Arrays.equals(this.defaultValue, bytes)) {
            return bytes;
        }
        // Meant to be called after isStored returns true; otherwise it throws instead of returning
        // the marker.
        throw new IllegalStateException("IV not stored");
    }

    @Override
    public void store(byte[] iv) {
        Intrinsics.checkParameterIsNotNull(iv, KEY_IV);
        PrefsUtil.putBytes(this.prefs, KEY_IV, iv);
    }

    @Override
    public boolean isStored() {
        return !Arrays.equals(this.defaultValue, PrefsUtil.getBytes(this.prefs, KEY_IV, this.defaultValue));
    }

    public PrefsIvStorage(SharedPreferences prefs) {
        Intrinsics.checkParameterIsNotNull(prefs, "prefs");
        this.prefs = prefs;
        byte[] empty = new byte[0];
        defaultValue = empty;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
