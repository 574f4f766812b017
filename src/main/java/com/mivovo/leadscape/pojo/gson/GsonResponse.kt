/*
 * Generic top-level wrapper around the untyped Response envelope, which Gson fills from the
 * Response key.
 */
package com.mivovo.leadscape.pojo.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GsonResponse {
    @SerializedName("Response")
    @Expose
    var response: com.mivovo.leadscape.pojo.gson.Response? = null

}
