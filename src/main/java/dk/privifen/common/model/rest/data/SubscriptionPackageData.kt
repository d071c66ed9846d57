/*
 * Holds a serializable list of product packages for passing subscription package choices around.
 */
package dk.privifen.common.model.rest.data

import dk.privifen.common.model.rest.response.ProductPackage
import java.io.Serializable

data class SubscriptionPackageData(val list: List<ProductPackage>) :
    Serializable
