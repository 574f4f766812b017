/*
 * Callbacks that deliver the five fields read from a business card, or report errors, no
 * connectivity or no images.
 */
package com.mivovo.leadscape.interfaces

interface IBusinessCard {

    fun onParsingBusinessCard(spoc: String, client: String, contact: String, email: String, designation: String)

    fun onError(throwable: Throwable? = null, message: String = "")

    fun onNoInternetConnection()

    fun onNoImagesFound()

}
