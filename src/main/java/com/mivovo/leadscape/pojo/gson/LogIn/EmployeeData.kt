/*
 * Holds one employee record decoded from JSON by Gson. Each constructor property has a
 * @SerializedName annotation that ties it to a JSON key. Most keys are PascalCase, such as
 * "FirstName", and a few are camelCase, such as "isStaffingEmp". The class has no methods of its
 * own: data goes one way, from a JSON object into an instance whose fields are then only read.
 * Many values come in pairs of an Int id and a display name, for example CurrentCityId and
 * CurrentCity. The same pairing covers the current and permanent addresses, company, division,
 * department, branch, designation, functional role, manager and employee category.
 */
package com.mivovo.leadscape.pojo.gson.LogIn

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable because Gson fills fields by reflection and leaves a missing key or a
 * JSON null as null instead of failing, so each read needs a null check. DateOfConfirmation,
 * DeptName and ProbationCompletionDate are typed Any?, so Gson stores whatever JSON type arrives:
 * by default a JSON string becomes a String and a number such as 5 becomes the Double 5.0. Callers
 * must check the runtime type before using them. Int? fields accept whole JSON numbers, and a
 * value such as 3.5 makes Gson throw. DOB, DOJ and the other date-like fields stay raw strings and
 * are not parsed here.
 */
data class EmployeeData(
    @SerializedName("FirstName")
    val firstName: String?,
    @SerializedName("MiddleName")
    val middleName: String?,
    @SerializedName("LastName")
    val lastName: String?,
    @SerializedName("EmployeeName")
    val employeeName: String?,
    @SerializedName("GenderFlag")
    val genderFlag: String?,
    @SerializedName("Gender")
    val gender: String?,
    @SerializedName("DOB")
    val dOB: String?,
    @SerializedName("ContactNo")
    val contactNo: String?,
    @SerializedName("AlternateContactNo")
    val alternateContactNo: String?,
    @SerializedName("EmergencyContactNo")
    val emergencyContactNo: String?,
    @SerializedName("CurrentAddress")
    val currentAddress: String?,
    @SerializedName("CurrentCityId")
    val currentCityId: Int?,
    @SerializedName("CurrentCity")
    val currentCity: String?,
    @SerializedName("CurrentStateId")
    val currentStateId: Int?,
    @SerializedName("CurrentState")
    val currentState: String?,
    @SerializedName("CurrentCountryId")
    val currentCountryId: Int?,
    @SerializedName("CurrentCountry")
    val currentCountry: String?,
    @SerializedName("CurrentPinCode")
    val currentPinCode: String?,
    @SerializedName("PermanentAddress")
    val permanentAddress: String?,
    @SerializedName("PermanentCityId")
    val permanentCityId: Int?,
    @SerializedName("PermanentCity")
    val permanentCity: String?,
    @SerializedName("PermanentStateId")
    val permanentStateId: Int?,
    @SerializedName("PermanentState")
    val permanentState: String?,
    @SerializedName("PermanentCountryId")
    val permanentCountryId: Int?,
    @SerializedName("PermanentCountry")
    val permanentCountry: String?,
    @SerializedName("PermanentPinCode")
    val permanentPinCode: String?,
    @SerializedName("PersonalEmailId")
    val personalEmailId: String?,
    @SerializedName("DOJ")
    val dOJ: String?,
    @SerializedName("DateOfConfirmation")
    val dateOfConfirmation: Any?,
    @SerializedName("EmployeeCode")
    val employeeCode: String?,
    @SerializedName("HighestQualification")
    val highestQualification: String?,
    @SerializedName("CompanyId")
    val companyId: Int?,
    @SerializedName("CompanyName")
    val companyName: String?,
    @SerializedName("DivisionId")
    val divisionId: Int?,
    @SerializedName("DivisionName")
    val divisionName: String?,
    @SerializedName("DepartmentId")
    val departmentId: Int?,
    @SerializedName("DeptName")
    val deptName: Any?,
    @SerializedName("BranchId")
    val branchId: Int?,
    @SerializedName("BranchName")
    val branchName: String?,
    @SerializedName("DesignationId")
    val designationId: Int?,
    @SerializedName("DesignationName")
    val designationName: String?,
    @SerializedName("FunctionalRoleId")
    val functionalRoleId: Int?,
    @SerializedName("FunctionalRoleName")
    val functionalRoleName: String?,
    @SerializedName("ManagerId")
    val managerId: Int?,
    @SerializedName("ManagerName")
    val managerName: String?,
    @SerializedName("OfficePhoneNo")
    val officePhoneNo: String?,
    @SerializedName("ExtensionNo")
    val extensionNo: String?,
    @SerializedName("OfficeEmail")
    val officeEmail: String?,
    @SerializedName("isStaffingEmp")
    val isStaffingEmp: Boolean?,
    @SerializedName("EmployeeStatus")
    val employeeStatus: String?,
    @SerializedName("EmployeeCategoryId")
    val employeeCategoryId: Int?,
    @SerializedName("EmployeeCategoryName")
    val employeeCategoryName: String?,
    @SerializedName("DomainUserId")
    val domainUserId: String?,
    @SerializedName("GradeName")
    val gradeName: String?,
    @SerializedName("ProbationPeriodInMonth")
    val probationPeriodInMonth: Int?,
    @SerializedName("ProbationCompletionDate")
    val probationCompletionDate: Any?,
    @SerializedName("isProbationExtended")
    val isProbationExtended: Boolean?,
    @SerializedName("ProbationExtendedInMonth")
    val probationExtendedInMonth: Int?,
    @SerializedName("UserId")
    val userId: Int?,
    @SerializedName("BranchCityID")
    val branchCityID: Int?,
    @SerializedName("BranchCity")
    val branchCity: String?,
    @SerializedName("AuthToken")
    val authToken: String?
)
