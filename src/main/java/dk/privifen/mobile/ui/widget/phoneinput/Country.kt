package dk.privifen.mobile.ui.widget.phoneinput

/**
 * One entry of the countries list: its name, its ISO 3166 alpha-2 code (e.g. "DK") and its
 * calling code without the plus sign (e.g. 45).
 */
data class Country(val name: String, val iso2: String, val dialCode: Int) {

    /**
     * The ISO code, as the flag drawables ("country_dk") are named by it.
     */
    val code: String
        get() = iso2
}
