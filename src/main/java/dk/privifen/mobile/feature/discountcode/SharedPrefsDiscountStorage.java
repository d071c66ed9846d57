package dk.privifen.mobile.feature.discountcode;

import android.content.SharedPreferences;

import d.a.f.f_2;

import dk.privifen.common.model.rest.data.ValidateDiscountCodeResponseData;
import dk.privifen.mobile.h.prefs.PrefsUtil;

import i.n.c.i_2;

/**
 * Shared prefs implementation of Discount Storage
 */
public final class SharedPrefsDiscountStorage implements DiscountStorage {
    private final SharedPreferences prefs;

    static {
        new Companion(null);
    }

    @Override
    public void clear() {
        // Removes the single "discountData" entry; hasData is false afterwards.
        PrefsUtil.remove2(prefs, "discountData");
    }

    @Override
    public void save(ValidateDiscountCodeResponseData data) {
        i_2.b(data, "data");
        // Serialized to JSON and stored as a string under "discountData".
        String json = (new f_2()).a(data);
        SharedPreferences preferences = this.prefs;
        i_2.a(json, "json");
        PrefsUtil.putString2(preferences, "discountData", json);
    }

    @Override
    public ValidateDiscountCodeResponseData load() {
        // Without the key this returns null without reading prefs.
        boolean stored = this.hasData();
        ValidateDiscountCodeResponseData data = null;
        if (stored) {
            String json = this.prefs.getString("discountData", null);
            // A stored null string also yields null, even though hasData returned true.
            if (json != null) {
                data = new f_2().a(json, ValidateDiscountCodeResponseData.class);
            }
        }

        return data;
    }

    @Override
    public boolean hasData() {
        return this.prefs.contains("discountData");
    }

    public SharedPrefsDiscountStorage(SharedPreferences prefs) {
        i_2.b(prefs, "prefs");
        this.prefs = prefs;
    }

    /**
     * Companion object; declares no members
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(i.n.c.f_2 marker) {
            this();
        }
    }
}
