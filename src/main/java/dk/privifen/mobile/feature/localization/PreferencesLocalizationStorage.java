/*
 * Persists localization objects in SharedPreferences as one JSON object per LocalizedObject, keyed
 * by its localized value and mapping item keys to item values. Loading parses the JSON under one
 * fixed key back into a map, and clearing wipes the whole preferences file.
 */
package dk.privifen.mobile.feature.localization;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dk.privifen.common.model.rest.data.enclosed.LocalizedItem;
import dk.privifen.common.model.rest.data.enclosed.LocalizedObject;
import dk.privifen.mobile.h.prefs.PrefsUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class PreferencesLocalizationStorage implements LocalizationStorage {
    private final SharedPreferences prefs;

    // Stores the object's items as a JSON map under the given key
    private final void storeEntry(String key, LocalizedObject obj) {
        HashMap val = new HashMap();
        Iterator iterator = obj.getItems().iterator();

        while(iterator.hasNext()) {
            LocalizedItem item = (LocalizedItem)iterator.next();
            // A repeated item key overwrites the earlier value, so the last item wins.
            val.put(item.getKey(), item.getValue());
        }

        String json = new Gson().toJson(val).toString();
        PrefsUtil.putString(this.prefs, key, json);
    }

    @Override
    public HashMap<String, String> loadLocalizations() {

        HashMap data = new HashMap();

        // Only this fixed key is read; a missing entry yields an empty map.
        String json = prefs.getString("AssistLevel", (String) null);
        if (json != null) {
            Object parsed = (new Gson()).fromJson(json, (new HashMap()).getClass());
            data = (HashMap) parsed;
        }

        return data;
    }

    @Override
    public void saveLocalizations(final List<LocalizedObject> localizations) {

        Iterator iterator = localizations.iterator();

        while(iterator.hasNext()) {
            LocalizedObject obj = (LocalizedObject) iterator.next();

            // Objects sharing a localized value overwrite each other's entry.
            this.storeEntry(obj.getLocalizedValue(), obj);
        }

    }

    @Override
    public void clearStorage() {
        // Removes every key in these preferences, not only localization entries; apply() commits
        // asynchronously.
        this.prefs.edit().clear().apply();
    }

    public PreferencesLocalizationStorage(SharedPreferences prefs) {
        this.prefs = prefs;
    }
}
