/*
 * Adapts Country items for a spinner. The closed spinner shows a flag and "+dialCode", and each
 * dropdown row shows a flag, name and dial code. The adapter starts empty, and items come through
 * ArrayAdapter's own add methods. Its layout id of 0 is never used, since both view methods
 * inflate their own layouts. Flag images are looked up by drawable name at runtime from the
 * country's ISO code.
 */
package dk.privifen.mobile.ui.widget.phoneinput

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.vaimoo.privifen.R
import java.util.Locale

internal class CountrySpinnerAdapter(context: Context) : ArrayAdapter<Country>(context, 0) {
    private var inflater: LayoutInflater = LayoutInflater.from(context)
    override fun getDropDownView(position: Int, view: View?, parent: ViewGroup): View {
        var mutableView = view
        val viewHolder: ViewHolder
        // A fresh view looks up its three children once and keeps them in a ViewHolder in its tag;
        // a recycled view reads them back from the tag.
        if (mutableView == null) {
            mutableView = inflater.inflate(R.layout.phone_input_dropdown_layout, parent, false)
            viewHolder = ViewHolder()
            viewHolder.flagView = mutableView!!.findViewById<View>(R.id.phone_input_country_image) as ImageView
            viewHolder.nameView = mutableView.findViewById<View>(R.id.phone_input_country_name) as TextView
            viewHolder.dialCodeView = mutableView.findViewById<View>(R.id.phone_input_country_dialcode) as TextView
            mutableView.tag = viewHolder
        } else {
            viewHolder = mutableView.tag as ViewHolder
        }
        val country = getItem(position)
        viewHolder.flagView!!.setImageResource(getFlagResourceId(country!!))
        viewHolder.nameView!!.text = country.name
        // A dialCode of 45 is shown as "+45".
        viewHolder.dialCodeView!!.text = String.format("+%s", country.dialCode)
        return mutableView
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val country = getItem(position)
        var mutableView = view
        if (mutableView == null) {
            mutableView = inflater.inflate(R.layout.phone_input_selected_country, parent, false)
        }

        // This view keeps no holder, so its children are looked up again on every call.
        val flagView = mutableView!!.findViewById<ImageView>(R.id.country_image)
        flagView.setImageResource(getFlagResourceId(country!!))
        val dialCodeView = mutableView.findViewById<TextView>(R.id.phone_country_dialcode)
        dialCodeView.text = String.format("+%s", country.dialCode)
        return mutableView
    }

    private fun getFlagResourceId(country: Country): Int {
        // Builds the name from the lowercased iso2, so "DK" becomes "country_dk"; getIdentifier
        // returns 0 when no drawable has that name.
        return context.resources.getIdentifier("country_" + country.iso2.lowercase(Locale.ROOT),
                "drawable", context.packageName)
    }

    /**
     * Set only when getDropDownView inflates a new row; recycled rows read the same instance back
     * from the view tag.
     */
    private class ViewHolder {
        var nameView: TextView? = null
        var dialCodeView: TextView? = null
        var flagView: ImageView? = null
    }
}
