/*
 * Untyped envelope with Type, Message and a Data payload typed Any.
 */
package com.mivovo.leadscape.pojo.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Response {
    @SerializedName("Type")
    @Expose
    var type: String? = null

    @SerializedName("Message")
    @Expose
    var message: String? = null

    /**
     * Gson fills an Any field with maps, lists, strings, doubles or booleans, not model classes,
     * so callers must convert it.
     */
    @SerializedName("Data")
    @Expose
    var data: Any? = null

}
