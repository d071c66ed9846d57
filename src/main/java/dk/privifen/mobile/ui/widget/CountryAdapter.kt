/*
 * Feeds a country list to an autocomplete field, showing each country's name and flag per row and
 * narrowing the list by typed text. The filter searches an untouched copy taken at construction.
 * It then publishes the matches by clearing and refilling the adapter's list, so getView always
 * renders the latest match set. Flags are found at run time by a drawable name built from the
 * country code.
 */
package dk.privifen.mobile.ui.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.ImageView
import android.widget.TextView
import com.vaimoo.privifen.R
import dk.privifen.mobile.ui.widget.phoneinput.Country
import java.util.Locale

class CountryAdapter(context: Context, countryList: ArrayList<Country>) :
        ArrayAdapter<Country>(context, 0, countryList) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    // Copy of all countries; the adapter's own list is cleared and refilled on each filtering
    private var countryListFull: ArrayList<Country> = ArrayList()

    init {
        countryListFull = ArrayList(countryList)
    }

    private val filter: Filter = object : Filter() {
        override fun convertResultToString(resultValue: Any?): CharSequence {
            return (resultValue as Country).name
        }

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()
            val suggestions = ArrayList<Country>()

            // The empty check comes before trimming, so blank input such as "  " trims to nothing
            // and, since every name contains an empty string, still matches all countries.
            if (constraint == null || constraint.isEmpty()) {
                suggestions.addAll(countryListFull)
            } else {
                // Matching is a case-insensitive substring test, not a prefix test: " Den "
                // becomes "den" and matches both "Denmark" and "Sweden".
                constraint.toString().lowercase(Locale.getDefault()).trim().let {
                    countryListFull.filter { country ->
                        country.name.lowercase(Locale.getDefault()).contains(it)
                    }.let { filteredSuggestion ->
                        suggestions.addAll(filteredSuggestion)
                    }
                }

            }

            results.values = suggestions
            results.count = suggestions.size

            return results
        }

        // Runs on the UI thread after performFiltering, and the cast expects values to be the
        // ArrayList that performFiltering put there.
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            clear()
            addAll(results?.values as ArrayList<Country>)
            notifyDataSetChanged()
        }
    }

    private fun getFlagResourceId(country: Country): Int {
        val flagDrawableName =
                "country_" + country.code.lowercase()
        return context.resources.getIdentifier(flagDrawableName, "drawable", context.packageName)
    }

    override fun getFilter(): Filter {
        return filter
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val view = convertView ?: inflater.inflate(R.layout.country_autocomplete_row, parent, false)

        val textViewName = view.findViewById<TextView>(R.id.text_view_name)
        val imageViewFlag = view.findViewById<ImageView>(R.id.image_view_flag)

        // When getItem returns null, the row is left as inflated or as the recycled view last
        // showed it.
        getItem(position)?.let { country ->
            textViewName.text = country.name
            imageViewFlag.setImageResource(getFlagResourceId(country))
        }

        return view
    }
}
