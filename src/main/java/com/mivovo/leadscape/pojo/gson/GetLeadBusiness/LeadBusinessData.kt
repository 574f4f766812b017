/*
 * Parcelable business entry with its offerings in a list of ControlData. Reading and writing must
 * follow the same field sequence: id, name, offerings, data type, label. Adding a field means
 * inserting it at the same spot in both the constructor and writeToParcel.
 */
package com.mivovo.leadscape.pojo.gson.GetLeadBusiness

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LeadBusinessData(
    @SerializedName("BusinessId")
    val businessId: Int?,
    @SerializedName("BusinessName")
    val businessName: String?,
    @SerializedName("ControlData")
    val controlData: List<ControlData>?,
    @SerializedName("DataType")
    val dataType: String?,
    @SerializedName("Label")
    val label: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.createTypedArrayList(ControlData.CREATOR),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Boxed write so a null businessId survives the round trip.
        parcel.writeValue(businessId)
        parcel.writeString(businessName)
        parcel.writeTypedList(controlData)
        parcel.writeString(dataType)
        parcel.writeString(label)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Used by Android, and by any parent that reads a typed list of this class.
     */
    companion object CREATOR : Parcelable.Creator<LeadBusinessData> {
        override fun createFromParcel(parcel: Parcel): LeadBusinessData {
            return LeadBusinessData(parcel)
        }

        override fun newArray(size: Int): Array<LeadBusinessData?> {
            return arrayOfNulls(size)
        }
    }
}
