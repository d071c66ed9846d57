/*
 * Loads the country table from a raw JSON resource into a list and answers lookups against that
 * list by dial code or by two-letter ISO code. The list is filled only while it is empty. A list
 * passed in non-empty is therefore never loaded, and later calls return that same list. The index
 * lookups return -1 until a load has run. An entry that fails to parse is skipped on its own,
 * while a parse failure of the whole array leaves the list empty.
 */
package dk.privifen.mobile.ui.widget.phoneinput

import android.content.Context
import com.vaimoo.privifen.R
import java.io.IOException
import java.nio.charset.Charset
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the countries list from the raw resources, returns a List of Country items
 */
class CountryList(private val countriesList: MutableList<Country> = ArrayList()) {

    /**
     * Reads the resource into one buffer sized by available() and decodes it as UTF-8; returns
     * null on IOException.
     */
    private fun readRawResource(context: Context, id: Int): String? {
        try {
            val inputStream = context.resources.openRawResource(id)
            val b = ByteArray(inputStream.available())
            inputStream.read(b)
            inputStream.close()
            return String(b, Charset.forName("UTF-8"))
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Linear scan that returns the first index whose dialCode equals i. Countries sharing a dial
     * code resolve to whichever comes first in the resource.
     */
    fun indexOfDialCode(i: Int): Int {
        val countriesCount = countriesList.size
        for (index in 0 until countriesCount) {
            if (countriesList[index].dialCode == i) {
                return index
            }
        }
        return -1
    }

    fun indexOfIso(iso: String): Int {
        val countriesCount = countriesList.size
        for (index in 0 until countriesCount) {
            // Both sides are uppercased, so "dk" matches an iso2 of "DK".
            val countryIso = countriesList[index].iso2.uppercase(Locale.getDefault())
            val searchString = iso.uppercase(Locale.getDefault())
            if (countryIso == searchString) {
                return index
            }
        }
        return -1
    }

    fun loadCountries(context: Context): List<Country> {
        // Makes loading run at most once per list; the returned list is this object's own mutable
        // list.
        if (countriesList.isNotEmpty()) {
            return countriesList;
        }

        try {
            val jsonString = readRawResource(context, R.raw.countries)
            val countriesArray = JSONArray(jsonString)
            val len = countriesArray.length()
            for (i in 0 until len) {
                try {
                    // Each element must be an object with name, iso2 and an integer dialCode. A
                    // failing element is printed and dropped, so the list can be shorter than the
                    // array.
                    val country = countriesArray.get(i) as JSONObject
                    val name = country.getString("name")
                    val iso2 = country.getString("iso2")
                    val dialCode = country.getInt("dialCode")
                    countriesList.add(Country(name, iso2, dialCode))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return countriesList;
    }

    /** The countries of the raw list, loaded on the first call (the name loadCountries is also called by). */
    fun getCountries(context: Context): List<Country> = loadCountries(context)
}
