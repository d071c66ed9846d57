/*
 * Keeps a validated discount response as Gson JSON under the preference key discountData. load
 * returns null when the key is absent, and hasData only checks whether the key is present.
 */
package dk.privifen.mobile.feature.discountcode;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dk.privifen.common.model.rest.data.ValidateDiscountCodeResponseData;
import dk.privifen.mobile.h.prefs.PrefsUtil;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shared prefs implementation of Discount Storage
 */
public final class SharedPrefsDiscountStorage implements DiscountStorage {
    private final SharedPreferences prefs;

    static {
        // Creates a Companion and discards it; the class keeps no reference to it.
        new Companion(null);
    }

    @Override
    public void clear() {
        PrefsUtil.remove2(prefs, "discountData");
    }

    @Override
    public void save(ValidateDiscountCodeResponseData data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        // A new Gson is built on each call, and fields follow Gson's default reflective mapping of
        // the response class.
        String json = (new Gson()).toJson(data);
        SharedPreferences preferences = this.prefs;
        Intrinsics.checkExpressionValueIsNotNull(json, "json");
        PrefsUtil.putString2(preferences, "discountData", json);
    }

    @Override
    public ValidateDiscountCodeResponseData load() {
        // Returns null when the key is missing or holds null. Stored text that is not valid JSON
        // for the type makes Gson throw.
        boolean stored = this.hasData();
        ValidateDiscountCodeResponseData data = null;
        if (stored) {
            String json = this.prefs.getString("discountData", null);
            if (json != null) {
                data = new Gson().fromJson(json, ValidateDiscountCodeResponseData.class);
            }
        }

        return data;
    }

    @Override
    public boolean hasData() {
        return this.prefs.contains("discountData");
    }

    public SharedPrefsDiscountStorage(SharedPreferences prefs) {
        Intrinsics.checkParameterIsNotNull(prefs, "prefs");
        this.prefs = prefs;
    }

    /**
     * Companion object; declares no members
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
