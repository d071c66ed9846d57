/*
 * Hands out localized strings from an in-memory map that is filled lazily from the storage, and
 * exposes the network call for new localization objects without saving its results.
 */
package dk.privifen.mobile.feature.localization;

import dk.privifen.common.model.rest.data.enclosed.LocalizedObject;
import dk.privifen.mobile.rest.BikeRestClient;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public final class LocalizationRepository {

    private final BikeRestClient callFactory;
    private final LocalizationStorage storage;
    private HashMap<String, String> cache = new HashMap<>();

    public LocalizationRepository(BikeRestClient callFactory, LocalizationStorage localizationStorage) {
        this.callFactory = callFactory;
        this.storage = localizationStorage;
    }

    /**
     * Empties only the storage; a map already loaded into the cache stays and is still returned.
     */
    public final void clearCache() {
        this.storage.clearStorage();
    }

    public final HashMap<String, String> getStrings() {

        // An empty map triggers a reload, so while storage is also empty every call goes back to
        // storage.
        if (this.cache.isEmpty()) {
            this.cache = this.storage.loadLocalizations();
        }

        return this.cache;
    }

    public final Single<List<LocalizedObject>> fetchLocalizations() {
        return this.callFactory.getLocalizedSettings();
    }
}
