/*
 * Gathers the app's fixed string keys, formats, request codes and a storage folder path in one
 * singleton object, so every caller reads the same values. It also holds one mutable list of lead
 * status data that any code can replace at run time.
 */
package com.mivovo.leadscape

import android.os.Environment
import com.mivovo.leadscape.pojo.gson.GetLeadStatus.LeadStatusData
import java.io.File

object Constants {

    val SUCCESS_TYPE = "SUCCESS"
    val SHARED_PREF_NAME = "LeadscapePrefs"
    val SP_RECENT_CONNECTION_FAILURE = "RCF"

    /**
     * In the SimpleDateFormat pattern syntax, hh is a 12-hour clock, so TIME_FORMAT needs the
     * trailing a marker to tell morning from afternoon.
     */
    val DATE_FORMAT = "dd MMM yyyy"
    val TIME_FORMAT = "hh:mm a"

    val DEVICE_TYPE = 1
    val OFFLINE = "OFFLINE"

    val SP_CITY_ID = "CityID"
    val SP_BRANCH_ID = "BranchID"
    val SP_USER_ID = "UserID"
    val SP_EMPLOYEE_CODE = "EmpCode"
    val SP_AUTH_TOKEN = "AuthToken"
    val SP_CITIES = "CityList"
    val SP_LOCATIONS = "LocationList"
    val SP_AMENITIES = "AmenitiesList"

    val SP_BRANCH_NAME = "BranchName"
    val SP_CITY_NAME = "CityName"
    val SP_USERNAME = "UserName"

    val AL_TEXT = "Text"
    val AL_NUMERIC = "Numeric"
    val AL_MULTISELECT = "Multiselect"

    /**
     * The three request codes (44, 22, 33) are all different, so no two of them are equal.
     */
    val FILE_REQUEST_CODE = 44
    val CAMERA_REQUEST_CODE = 22
    val GALLERY_REQUEST_CODE = 33
    val INTENT_FILTER_LEAD = "intentFilterLead"
    val INTENT_EDIT_LEAD = "intentEditLead"
    val FILTERED_LEAD_DATA = "leadData"
    val INTENT_EDIT_MEETING = "intentEditMeeting"
    val INTENT_DELETE_MEETING = "intentDeleteMeeting"
    val intentWithFilterData = "IWFD"
    /**
     * Unlike the other members this is a var, shared through the singleton; it starts as an empty
     * list, so reads before any assignment see no items rather than null.
     */
    var statusFilterData: List<LeadStatusData> = ArrayList()

    val FILTER_TYPE = "filterType"
    val FILTER_BUSINESS_ID = "filterBusinessId"
    val FILTER_BD_MANAGER_ID = "filterBDManagerId"
    val FILTER_TYPE_BUSINESS_LINE = "getBDAndBusinessWiseMobileFilter"
    val FILTER_TYPE_MY_LEAD = "getMyLeadsMobile"


    /**
     * Built once, when the object is first initialised, by joining the external storage root path
     * with a folder name; it is not recomputed afterwards.
     */
    val DIRECTORY_NAME =
        Environment.getExternalStorageDirectory().absolutePath + File.separator + "LeadScape"

    val isMyList = "isMyList"

    val statusId = "StatusId"
    val stateId = "StateId"
    val cityId = "CityId"
    val fromDate = "FromDate"
    val toDate = "ToDate"
    val businessId = "BusinessId"
    val userId = "UserId"
    val closureDate = "ClosureDate"
    val days = "Days"
    val bDManagerId = "BDManagerId"
    /**
     * authToken holds the same text as SP_AUTH_TOKEN, so either name gives an equal key.
     */
    val authToken = "AuthToken"
    val pageNo = "PageNo"
    val mode = "Mode"
    val actionItemType = "ActionItemType"
}
