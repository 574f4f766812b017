/*
 * Parcelable offering entry with a mutable description and an optional numeric id. The secondary
 * constructor reads fields in the exact order writeToParcel writes them.
 */
package com.mivovo.leadscape.pojo.gson.GetLeadBusiness

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ControlData(
    @SerializedName("OfferingDesc")
    var offeringDesc: String?,
    @SerializedName("OfferingId")
    val offeringId: Int?
) : Parcelable {
    /**
     * Reads the string first, then the boxed Int; readValue keeps a null id as null, and a value
     * that is not an Int becomes null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(offeringDesc)
        // writeValue, unlike writeInt, can store a null id.
        parcel.writeValue(offeringId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR lets Android rebuild instances, including inside lists read with
     * createTypedArrayList.
     */
    companion object CREATOR : Parcelable.Creator<ControlData> {
        override fun createFromParcel(parcel: Parcel): ControlData {
            return ControlData(parcel)
        }

        override fun newArray(size: Int): Array<ControlData?> {
            return arrayOfNulls(size)
        }
    }
}
