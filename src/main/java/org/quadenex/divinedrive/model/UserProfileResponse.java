package org.quadenex.divinedrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserProfileResponse {

    @SerializedName("OTP")
    @Expose
    private String OTP;
    @SerializedName("StatusCode")
    @Expose
    private String StatusCode;
    @SerializedName("StatusMessage")
    @Expose
    private String StatusMessage;
    @SerializedName("UserId")
    @Expose
    private String UserId;
    @SerializedName("UserStatus")
    @Expose
    private String UserStatus;

    /**
     * @return The StatusCode
     */
    public String getStatusCode() {
        return StatusCode;
    }

    /**
     * @param StatusCode The StatusCode
     */
    public void setStatusCode(String StatusCode) {
        this.StatusCode = StatusCode;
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
     * @return The UserId
     */
    public String getUserId() {
        return UserId;
    }

    /**
     * @param UserId The UserId
     */
    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    /**
     * @return The UserStatus
     */
    public String getUserStatus() {
        return UserStatus;
    }

    /**
     * @param UserStatus The UserStatus
     */
    public void setUserStatus(String UserStatus) {
        this.UserStatus = UserStatus;
    }

    /**
     * @return The OTP
     */
    public String getOTP() {
        return OTP;
    }

    /**
     * @param OTP The OTP
     */
    public void setOTP(String OTP) {
        this.OTP = OTP;
    }

}
