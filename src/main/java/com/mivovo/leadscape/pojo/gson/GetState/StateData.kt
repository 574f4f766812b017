/*
 * Gson model of one state that also implements Parcelable, writing and reading its two fields in
 * one fixed order.
 */
package com.mivovo.leadscape.pojo.gson.GetState

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StateData(
    @SerializedName("StateId") val stateId: Int?,
    @SerializedName("StateName") val stateName: String?
) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes; readValue gives back a null stateId as null,
     * and the safe cast turns any non-Int into null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    ) {
    }

    /**
     * writeValue stores a type tag before the value, so a null stateId survives the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(stateId)
        parcel.writeString(stateName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a Parcelable's creator through a static field named CREATOR, which this
     * companion supplies.
     */
    companion object CREATOR : Parcelable.Creator<StateData> {
        override fun createFromParcel(parcel: Parcel): StateData {
            return StateData(parcel)
        }

        override fun newArray(size: Int): Array<StateData?> {
            return arrayOfNulls(size)
        }
    }
}
