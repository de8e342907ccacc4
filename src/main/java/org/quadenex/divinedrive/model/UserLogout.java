/*
 * Holds a status-bearing JSON payload read by Gson: user id, user status, OTP, moment and activity
 * detail ids, and the score achieved. Every field is a String. The fields are public and carry no
 * Expose annotation; they are matched by the key in SerializedName and can be read either directly
 * or through the matching getters and setters.
 */
package org.quadenex.divinedrive.model;

import com.google.gson.annotations.SerializedName;

public class UserLogout {

    /**
     * No field here has Expose, so a Gson configured with excludeFieldsWithoutExposeAnnotation
     * would leave every field null.
     */
    @SerializedName("ActivityDetailId")
    public String ActivityDetailId;
    @SerializedName("MomentId")
    public String MomentId;
    @SerializedName("OTP")
    public String OTP;
    @SerializedName("ScoreAchieved")
    public String ScoreAchieved;
    @SerializedName("StatusCode")
    public String StatusCode;
    @SerializedName("StatusMessage")
    public String StatusMessage;
    /**
     * UserId is a String here, although PhoneNumberVerification holds it as an int, so values
     * moved between the two classes need converting.
     */
    @SerializedName("UserId")
    public String UserId;
    @SerializedName("UserStatus")
    public String UserStatus;

    public String getStatusMessage() {
        return StatusMessage;
    }

    public void setStatusMessage(String StatusMessage) {
        this.StatusMessage = StatusMessage;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String StatusCode) {
        this.StatusCode = StatusCode;
    }

    public String getActivityDetailId() {
        return ActivityDetailId;
    }

    public void setActivityDetailId(String ActivityDetailId) {
        this.ActivityDetailId = ActivityDetailId;
    }

    public String getMomentId() {
        return MomentId;
    }

    public void setMomentId(String MomentId) {
        this.MomentId = MomentId;
    }

    public String getOTP() {
        return OTP;
    }

    public void setOTP(String OTP) {
        this.OTP = OTP;
    }

    public String getScoreAchieved() {
        return ScoreAchieved;
    }

    public void setScoreAchieved(String ScoreAchieved) {
        this.ScoreAchieved = ScoreAchieved;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getUserStatus() {
        return UserStatus;
    }

    public void setUserStatus(String UserStatus) {
        this.UserStatus = UserStatus;
    }

}
