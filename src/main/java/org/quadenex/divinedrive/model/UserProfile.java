package org.quadenex.divinedrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserProfile {

    @Expose
    @SerializedName("ProfileImageSource")
    private String ProfileImageSource;
    @Expose
    @SerializedName("FirstName")
    private String FirstName;
    @Expose
    @SerializedName("LastName")
    private String LastName;
    @Expose
    @SerializedName("DateOfBirth")
    private String DateOfBirth;
    @Expose
    @SerializedName("MaritalStatus")
    private String MaritalStatus;
    @Expose
    @SerializedName("Gender")
    private String Gender;
    @Expose
    @SerializedName("MobileNumber")
    private String MobileNumber;
    @Expose
    @SerializedName("AlternateMobileNumber")
    private String AlternateMobileNumber;
    @Expose
    @SerializedName("Country")
    private String Country;
    @Expose
    @SerializedName("Zipcode")
    private String Zipcode;
    @Expose
    @SerializedName("State")
    private String State;
    @Expose
    @SerializedName("City")
    private String City;
    @Expose
    @SerializedName("Address")
    private String Address;
    @Expose
    @SerializedName("Landmark")
    private String Landmark;
    @Expose
    @SerializedName("ReasonForJoiningThisMission")
    private String ReasonForJoiningThisMission;
    @Expose
    @SerializedName("Email")
    private String Email;
    @Expose
    @SerializedName("StatusMessage")
    private String StatusMessage;
    @Expose
    @SerializedName("Password")
    private String Password;
    @Expose
    @SerializedName("MainGroupId")
    private int MainGroupId;
    @Expose
    @SerializedName("Mission")
    private String Mission;
    @Expose
    @SerializedName("UpashakGroupId")
    private int UpashakGroupId;
    @Expose
    @SerializedName("TimeZone")
    private String TimeZone;

    /**
     * @return The TimeZone
     */
    public String getTimeZone() {
        return TimeZone;
    }

    /**
     * @param TimeZone The TimeZone
     */
    public void setTimeZone(String TimeZone) {
        this.TimeZone = TimeZone;
    }

    /**
     * @return The ProfileImageSource
     */
    public String getProfileImageSource() {
        return ProfileImageSource;
    }

    /**
     * @param ProfileImageSource The ProfileImageSource
     */
    public void setProfileImageSource(String ProfileImageSource) {
        this.ProfileImageSource = ProfileImageSource;
    }

    /**
     * @return The FirstName
     */
    public String getFirstName() {
        return FirstName;
    }

    /**
     * @param FirstName The FirstName
     */
    public void setFirstName(String FirstName) {
        this.FirstName = FirstName;
    }

    /**
     * @return The LastName
     */
    public String getLastName() {
        return LastName;
    }

    /**
     * @param LastName The LastName
     */
    public void setLastName(String LastName) {
        this.LastName = LastName;
    }

    /**
     * @return The DateOfBirth
     */
    public String getDateOfBirth() {
        return DateOfBirth;
    }

    /**
     * @param DateOfBirth The DateOfBirth
     */
    public void setDateOfBirth(String DateOfBirth) {
        this.DateOfBirth = DateOfBirth;
    }

    /**
     * @return The MaritalStatus
     */
    public String getMaritalStatus() {
        return MaritalStatus;
    }

    /**
     * @param MaritalStatus The MaritalStatus
     */
    public void setMaritalStatus(String MaritalStatus) {
        this.MaritalStatus = MaritalStatus;
    }

    /**
     * @return The Gender
     */
    public String getGender() {
        return Gender;
    }

    /**
     * @param Gender The Gender
     */
    public void setGender(String Gender) {
        this.Gender = Gender;
    }

    /**
     * @return The MobileNumber
     */
    public String getMobileNumber() {
        return MobileNumber;
    }

    /**
     * @param MobileNumber The MobileNumber
     */
    public void setMobileNumber(String MobileNumber) {
        this.MobileNumber = MobileNumber;
    }

    /**
     * @return The AlternateMobileNumber
     */
    public String getAlternateMobileNumber() {
        return AlternateMobileNumber;
    }

    /**
     * @param AlternateMobileNumber The AlternateMobileNumber
     */
    public void setAlternateMobileNumber(String AlternateMobileNumber) {
        this.AlternateMobileNumber = AlternateMobileNumber;
    }

    /**
     * @return The Country
     */
    public String getCountry() {
        return Country;
    }

    /**
     * @param Country The Country
     */
    public void setCountry(String Country) {
        this.Country = Country;
    }

    /**
     * @return The Zipcode
     */
    public String getZipcode() {
        return Zipcode;
    }

    /**
     * @param Zipcode The Zipcode
     */
    public void setZipcode(String Zipcode) {
        this.Zipcode = Zipcode;
    }

    /**
     * @return The State
     */
    public String getState() {
        return State;
    }

    /**
     * @param State The State
     */
    public void setState(String State) {
        this.State = State;
    }

    /**
     * @return The City
     */
    public String getCity() {
        return City;
    }

    /**
     * @param City The City
     */
    public void setCity(String City) {
        this.City = City;
    }

    /**
     * @return The Address
     */
    public String getAddress() {
        return Address;
    }

    /**
     * @param Address The Address
     */
    public void setAddress(String Address) {
        this.Address = Address;
    }

    /**
     * @return The Landmark
     */
    public String getLandmark() {
        return Landmark;
    }

    /**
     * @param Landmark The Landmark
     */
    public void setLandmark(String Landmark) {
        this.Landmark = Landmark;
    }

    /**
     * @return The ReasonForJoiningThisMission
     */
    public String getReasonForJoiningThisMission() {
        return ReasonForJoiningThisMission;
    }

    /**
     * @param ReasonForJoiningThisMission The ReasonForJoiningThisMission
     */
    public void setReasonForJoiningThisMission(String ReasonForJoiningThisMission) {
        this.ReasonForJoiningThisMission = ReasonForJoiningThisMission;
    }

    /**
     * @return The Email
     */
    public String getEmail() {
        return Email;
    }

    /**
     * @param Email The Email
     */
    public void setEmail(String Email) {
        this.Email = Email;
    }

    /**
     * @return The StatusMessage
     */
    public String getStatusMessage() {
        return StatusMessage;
    }

    /**
     * @param StatusMessage The StatusMessage
     */
    public void setStatusMessage(String StatusMessage) {
        this.StatusMessage = StatusMessage;
    }

    /**
     * @return The Password
     */
    public String getPassword() {
        return Password;
    }

    /**
     * @param Password The Password
     */
    public void setPassword(String Password) {
        this.Password = Password;
    }

    /**
     * @return The MainGroupId
     */
    public int getMainGroupId() {
        return MainGroupId;
    }

    /**
     * @param MainGroupId The MainGroupId
     */
    public void setMainGroupId(int MainGroupId) {
        this.MainGroupId = MainGroupId;
    }

    /**
     * @return The Mission
     */
    public String getMission() {
        return Mission;
    }

    /**
     * @param Mission The Mission
     */
    public void setMission(String Mission) {
        this.Mission = Mission;
    }

    /**
     * @return The UpashakGroupId
     */
    public int getUpashakGroupId() {
        return UpashakGroupId;
    }

    /**
     * @param UpashakGroupId The UpashakGroupId
     */
    public void setUpashakGroupId(int UpashakGroupId) {
        this.UpashakGroupId = UpashakGroupId;
    }

}
