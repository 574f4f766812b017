/*
 * Turns one lead's details row between Gson JSON and an Android Parcel. The constructor that takes
 * a Parcel and writeToParcel must handle the same 19 fields in the same order, so adding, removing
 * or moving a field means changing both. CREATOR is the entry point the framework uses to rebuild
 * a row or allocate an array of rows.
 */
package com.mivovo.leadscape.pojo.gson.GetLeadDetails

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so LeadDetailsData() is the empty row the report list uses as its
 * loading footer. Keys follow the names ManageMobileLeads takes ("Leadid", "businesId", "POCName").
 */
data class LeadDetailsData(
    @SerializedName("Leadid")
    val leadid: Int? = null,
    @SerializedName("businesId")
    val businessId: Int? = null,
    @SerializedName("BusinessName")
    val businessName: String? = null,
    @SerializedName("Client")
    val client: String? = null,
    @SerializedName("POCName")
    val POCName: String? = null,
    @SerializedName("Designation")
    val designation: String? = null,
    @SerializedName("EmailId")
    val emailId: String? = null,
    @SerializedName("ContactNumber")
    val contactNumber: String? = null,
    @SerializedName("ContactNumber1")
    val contactNumber1: String? = null,
    @SerializedName("StateName")
    val stateName: String? = null,
    @SerializedName("CityName")
    val cityName: String? = null,
    @SerializedName("LeadStatus")
    val leadStatus: String? = null,
    @SerializedName("ExpectedCloserDate")
    val expectedCloserDate: String? = null,
    @SerializedName("UserName")
    val userName: String? = null,
    @SerializedName("CreatedDate")
    val createdDate: String? = null,
    @SerializedName("ChildLabel")
    val childLabel: String? = null,
    @SerializedName("ChildData")
    val childData: String? = null,
    @SerializedName("IsEditable")
    val isEditable: Boolean? = null,
    @SerializedName("IsView")
    val isView: Boolean? = null
) : Parcelable {
    /**
     * Reads must follow writeToParcel's order exactly.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    ) {
    }

    /**
     * writeValue keeps a null Int or Boolean null on read, which writeInt cannot.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The two Int ids go first and match the first two readValue casts in the Parcel
        // constructor; a null id is written as a null marker and read back as null.
        parcel.writeValue(leadid)
        parcel.writeValue(businessId)
        // The next fifteen Strings go in declaration order, from businessName through childData,
        // and match the fifteen readString calls; writeString and readString carry a null through
        // unchanged.
        parcel.writeString(businessName)
        parcel.writeString(client)
        parcel.writeString(POCName)
        parcel.writeString(designation)
        parcel.writeString(emailId)
        parcel.writeString(contactNumber)
        parcel.writeString(contactNumber1)
        parcel.writeString(stateName)
        parcel.writeString(cityName)
        parcel.writeString(leadStatus)
        parcel.writeString(expectedCloserDate)
        parcel.writeString(userName)
        parcel.writeString(createdDate)
        parcel.writeString(childLabel)
        // childData holds the saved offerings as one string separated by commas, which
        // BusinessSpinnerListener splits to tick them again in edit mode.
        parcel.writeString(childData)
        // The Booleans go last, matching the two readValue calls that are cast with as? Boolean,
        // so a missing flag stays null instead of becoming false.
        parcel.writeValue(isEditable)
        parcel.writeValue(isView)
    }

    /**
     * 0 means the row contains no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field through which Android
     * finds a Parcelable's creator.
     */
    companion object CREATOR : Parcelable.Creator<LeadDetailsData> {
        override fun createFromParcel(parcel: Parcel): LeadDetailsData {
            // Hands the parcel to the secondary constructor, which reads the fields in write
            // order.
            return LeadDetailsData(parcel)
        }

        /**
         * The framework fills the returned array, so every slot starts null.
         */
        override fun newArray(size: Int): Array<LeadDetailsData?> {
            return arrayOfNulls(size)
        }
    }
}
