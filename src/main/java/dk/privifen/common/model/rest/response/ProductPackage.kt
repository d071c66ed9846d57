/*
 * Serializable package record whose title joins its name with its price, shown with two decimals
 * and a currency the caller supplies.
 */
package dk.privifen.common.model.rest.response

import java.io.Serializable
import java.util.Locale

data class ProductPackage(val subscriptionPackageId: Int,
                          val name: String,
                          val description: String,
                          val price: Double) : Serializable {

    private fun getPriceString(currency: String): String {
        val locale = Locale.getDefault()
        // Uses the default locale, so a price of 49.5 with "DKK" gives "49,50 DKK" under Danish
        // and "49.50 DKK" under English.
        return String.format(locale, "%.2f %s", price, currency)
    }

    fun getTitle(currency: String): String = String.format("%s %s", name, getPriceString(currency))
}
