package org.quadenex.divinedrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserData {

    @Expose
    @SerializedName("UserId")
    private String Id;
    @Expose
    @SerializedName("UserName")
    private String UserName;
    @Expose
    @SerializedName("MobileNumber")
    private String MobileNumber;
    @Expose
    @SerializedName("UserProfilePic")
    private String UserProfilePic;

    /**
     * @return The Id
     */
    public String getId() {
        return Id;
    }

    /**
     * @param Id The Id
     */
    public void setId(String Id) {
        this.Id = Id;
    }

    /**
     * @return The UserName
     */
    public String getUserName() {
        return UserName;
    }

    /**
     * @param UserName The UserName
     */
    public void setUserName(String UserName) {
        this.UserName = UserName;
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
     * @return The UserProfilePic
     */
    public String getUserProfilePic() {
        return UserProfilePic;
    }

    /**
     * @param UserProfilePic The UserProfilePic
     */
    public void setUserProfilePic(String UserProfilePic) {
        this.UserProfilePic = UserProfilePic;
    }

}
