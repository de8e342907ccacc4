/*
 * Describes one entry of a per-upashak score list deserialized by Gson. The fields are named in
 * camel case, while SerializedName keeps the JSON keys capitalized, so renaming a field does not
 * change the wire format.
 */
package org.quadenex.divinedrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpashakGroupScoreResponseModel {

    @Expose
    @SerializedName("AppUserId")
    private int appUserId;
    @Expose
    @SerializedName("ScoreValue")
    private String scoreValue;
    /**
     * A missing SrNo key leaves srNo at 0, while a missing ScoreValue or UpashakName key leaves
     * that field null.
     */
    @Expose
    @SerializedName("SrNo")
    private int srNo;
    @Expose
    @SerializedName("UpashakName")
    private String upashakName;

    public int getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(int appUserId) {
        this.appUserId = appUserId;
    }

    public String getScoreValue() {
        return scoreValue;
    }

    public void setScoreValue(String scoreValue) {
        this.scoreValue = scoreValue;
    }

    public int getSrNo() {
        return srNo;
    }

    public void setSrNo(int srNo) {
        this.srNo = srNo;
    }

    public String getUpashakName() {
        return upashakName;
    }

    public void setUpashakName(String upashakName) {
        this.upashakName = upashakName;
    }

}
