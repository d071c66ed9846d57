/*
 * Static helpers on SharedPreferences that save strings, booleans and byte arrays and read them
 * back, with byte arrays kept as Base64 text under a string key. Each write opens its own editor
 * and calls apply. The change is therefore visible to reads at once, while the disk write happens
 * in the background.
 */
package dk.privifen.mobile.h.prefs;

import android.content.SharedPreferences;
import android.util.Base64;

public final class PrefsUtil {
    public static final void remove2(SharedPreferences $receiver, String key) {
        $receiver.edit().remove(key).apply();
    }

    public static final void putString2(SharedPreferences $receiver, String key, String value) {
        $receiver.edit().putString(key, value).apply();
    }

    public static final void putBoolean2(SharedPreferences $receiver, String key, boolean value) {
        $receiver.edit().putBoolean(key, value).apply();
    }

    public static final byte[] getByteArray(SharedPreferences $receiver, String key, byte[] def) {
        // The default is encoded and then decoded just like a stored value, so a missing key
        // returns a new array equal to def rather than def itself.
        String encoded = $receiver.getString(key, Base64.encodeToString(def, Base64.DEFAULT));
        return Base64.decode(encoded, Base64.DEFAULT);
    }

    public static final String getString(SharedPreferences $receiver, String key, String defaultValue) {
        // Passing null as the lookup default lets a missing key yield defaultValue; a key holding
        // a non-string value throws ClassCastException.
        String str = $receiver.getString(key, null);
        return str == null ? defaultValue : str;
    }

    public static final void putByteArray(SharedPreferences $receiver, String key, byte[] value) {
        $receiver.edit().putString(key, Base64.encodeToString(value, Base64.DEFAULT)).apply();
    }

    // The names most callers use; each does the same as the method it hands on to.

    public static final void putString(SharedPreferences $receiver, String key, String value) {
        putString2($receiver, key, value);
    }

    public static final void remove(SharedPreferences $receiver, String key) {
        remove2($receiver, key);
    }

    public static final void putBoolean(SharedPreferences $receiver, String key, boolean value) {
        putBoolean2($receiver, key, value);
    }

    public static final byte[] getBytes(SharedPreferences $receiver, String key, byte[] def) {
        return getByteArray($receiver, key, def);
    }

    public static final void putBytes(SharedPreferences $receiver, String key, byte[] value) {
        putByteArray($receiver, key, value);
    }
}
