/*
 * Holds one meeting record parsed by Gson from the JSON keys named in the annotations, and lets
 * Android pass it between components as a Parcelable. writeToParcel flattens all 22 fields in
 * declaration order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order, so the two lists must always change together. Every field is nullable, so an absent
 * JSON key is left as null.
 */
package com.mivovo.leadscape.pojo.gson.GetMeetingDetails

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MeetingData (

  @SerializedName("ActionItemText") val actionItemText : String?,
  @SerializedName("ActionStatus") val actionStatus : String?,
  @SerializedName("AppointmentDate") val appointmentDate : String?,
  @SerializedName("AuthToken") val authToken : String?,
  @SerializedName("CreatedBy") val createdBy : Int?,
  @SerializedName("CreatedDate") val createdDate : String?,
  @SerializedName("DocName") val docName : String?,
  @SerializedName("FromTime") val fromTime : String?,
  @SerializedName("IsActionItem") val isActionItem : Boolean?,
  @SerializedName("IsActionItemDesc") val isActionItemDesc : String?,
  @SerializedName("LeadId") val leadId : Int?,
  @SerializedName("MeetingType") val meetingType : Int?,
  @SerializedName("MeetingTypeDesc") val meetingTypeDesc : String?,
  @SerializedName("Note") val note : String?,
  @SerializedName("RowNum") val rowNum : Int?,
  @SerializedName("Status") val status : Boolean?,
  @SerializedName("TimeLine") val timeLine : String?,
  @SerializedName("ToTime") val toTime : String?,
  @SerializedName("UserName") val userName : String?,
  @SerializedName("action") val action : String?,
  @SerializedName("id") val id : Int?,
  @SerializedName("FilePath") val filePath : String?
) : Parcelable {
   /**
    * Reads values in exactly the order writeToParcel writes them; a single swapped or missing read
    * shifts every later field. The nullable Int and Boolean fields use readValue with an as? cast,
    * so a null written by writeValue comes back as null instead of failing.
    */
   constructor(parcel: Parcel) : this(
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readValue(Int::class.java.classLoader) as? Int,
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
      parcel.readString(),
      parcel.readValue(Int::class.java.classLoader) as? Int,
      parcel.readValue(Int::class.java.classLoader) as? Int,
      parcel.readString(),
      parcel.readString(),
      parcel.readValue(Int::class.java.classLoader) as? Int,
      parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readValue(Int::class.java.classLoader) as? Int,
      parcel.readString()
   ) {
   }

   /**
    * writeValue is used for the boxed Int and Boolean fields because it records a type tag and can
    * store null, which the plain int or boolean writers cannot.
    */
   override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeString(actionItemText)
      parcel.writeString(actionStatus)
      parcel.writeString(appointmentDate)
      parcel.writeString(authToken)
      parcel.writeValue(createdBy)
      parcel.writeString(createdDate)
      parcel.writeString(docName)
      parcel.writeString(fromTime)
      parcel.writeValue(isActionItem)
      parcel.writeString(isActionItemDesc)
      parcel.writeValue(leadId)
      parcel.writeValue(meetingType)
      parcel.writeString(meetingTypeDesc)
      parcel.writeString(note)
      parcel.writeValue(rowNum)
      parcel.writeValue(status)
      parcel.writeString(timeLine)
      parcel.writeString(toTime)
      parcel.writeString(userName)
      parcel.writeString(action)
      parcel.writeValue(id)
      parcel.writeString(filePath)
   }

   /**
    * Zero means no file descriptors are among the written contents.
    */
   override fun describeContents(): Int {
      return 0
   }

   /**
    * Android looks up this CREATOR object to rebuild MeetingData instances from a Parcel.
    */
   companion object CREATOR : Parcelable.Creator<MeetingData> {
      override fun createFromParcel(parcel: Parcel): MeetingData {
         return MeetingData(parcel)
      }

      /**
       * Returns a null-filled array of the requested size for the framework to fill.
       */
      override fun newArray(size: Int): Array<MeetingData?> {
         return arrayOfNulls(size)
      }
   }
}
