/*
 * Contract for persisting localization objects, reloading them as a key-to-string map, and wiping
 * them.
 */
package dk.privifen.mobile.feature.localization;

import dk.privifen.common.model.rest.data.enclosed.LocalizedObject;

import java.util.HashMap;
import java.util.List;

public interface LocalizationStorage {

    void saveLocalizations(final List<LocalizedObject> localizations);

    void clearStorage();

    HashMap<String, String> loadLocalizations();
}
