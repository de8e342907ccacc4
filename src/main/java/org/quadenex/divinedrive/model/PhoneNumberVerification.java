/*
 * Carries a phone-number verification exchange as a plain Gson-mapped bean: Gson fills or reads
 * the private fields directly under the capitalized JSON keys named in each SerializedName. The
 * getters and setters only pass values through, with no checks or conversion, so no call order is
 * needed and instances share nothing.
 */
package org.quadenex.divinedrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhoneNumberVerification {
    /**
     * Expose has an effect only when the Gson instance is built with
     * excludeFieldsWithoutExposeAnnotation; every field in this class carries it, so the whole
     * object is kept under either configuration.
     */
    @Expose
    @SerializedName("GroupId")
    private int GroupId;
    @Expose
    @SerializedName("OTP")
    private String OTP;
    @Expose
    @SerializedName("PhoneNumber")
    private String PhoneNumber;
    @Expose
    @SerializedName("Role")
    private String Role;
    @Expose
    @SerializedName("StatusCode")
    private String StatusCode;
    @Expose
    @SerializedName("StatusMessage")
    private String StatusMessage;
    /**
     * When the JSON has no UserId key this int stays 0 rather than null, so a real 0 cannot be
     * told apart from a missing value; GroupId behaves the same way.
     */
    @Expose
    @SerializedName("UserId")
    private int UserId;

    public int getGroupId() {
        return GroupId;
    }

    public void setGroupId(int mGroupId) {
        this.GroupId = mGroupId;
    }

    public String getOTP() {
        return OTP;
    }

    public void setOTP(String mOTP) {
        this.OTP = mOTP;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String mPhoneNumber) {
        this.PhoneNumber = mPhoneNumber;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String mStatusCode) {
        this.StatusCode = mStatusCode;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int mUserId) {
        this.UserId = mUserId;
    }

    public String getRole() {
        return Role;
    }

    /**
     * @param Role role
     */
    public void setRole(String Role) {
        this.Role = Role;
    }

    public String getStatusMessage() {
        return StatusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.StatusMessage = statusMessage;
    }
}
