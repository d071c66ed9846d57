/*
 * Keeps an AES key in SharedPreferences under "aes_key". PrefsUtil is given an empty array as the
 * fallback, and any result equal to that array counts as no key.
 */
package dk.privifen.mobile.security;

import android.content.SharedPreferences;

import dk.privifen.mobile.h.prefs.PrefsUtil;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class PrefsKeyStorage implements KeyStorage {

    private static final String KEY_AES_KEY = "aes_key";

    static {
        new Companion(null);
    }

    private final SharedPreferences prefs;
    /**
     * Empty marker for the absent case. A key stored as zero bytes would therefore read as not
     * stored.
     */
    private final byte[] defaultValue;

    @Override
    public boolean isStored() {
        return !Arrays.equals(this.defaultValue, PrefsUtil.getBytes(this.prefs, KEY_AES_KEY, defaultValue));
    }

    @Override
    public byte[] load() {
        byte[] bytes = PrefsUtil.getBytes(this.prefs, KEY_AES_KEY, this.defaultValue);
        if (!Arrays.equals(this.defaultValue, bytes)) {
            return bytes;
        }
        // Callers are expected to check isStored first; load throws instead of returning the empty
        // marker.
        throw new IllegalStateException("AES key not stored");
    }

    @Override
    public void store(byte[] key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        PrefsUtil.putBytes(this.prefs, KEY_AES_KEY, key);
    }

    public PrefsKeyStorage(SharedPreferences prefs) {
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
