/*
 * Persists the first-unlock flag in SharedPreferences under one boolean key; it reads false until
 * markFirstUnlockShown writes true.
 */
package dk.privifen.mobile.unlock;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class FirstUnlockPrefs implements FirstUnlockStore {
    private final SharedPreferences prefs;

    public FirstUnlockPrefs(SharedPreferences sharedPreferences) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "prefs");
        this.prefs = sharedPreferences;
    }

    @Override
    public boolean isFirstUnlockShown() {
        return this.prefs.getBoolean("firstUnlockShown", false);
    }

    @Override
    public void markFirstUnlockShown() {
        // apply writes to disk in the background, but reads right after it already see true.
        this.prefs.edit()
                .putBoolean("firstUnlockShown", true)
                .apply();
    }
}
