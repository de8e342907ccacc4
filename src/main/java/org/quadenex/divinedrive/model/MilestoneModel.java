/*
 * Holds one milestone as Gson maps it: an int MilestoneId, title, description, type and three date
 * strings, one single date plus a start and an end. The dates stay unparsed, so this class
 * enforces no order between start and end.
 */
package org.quadenex.divinedrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MilestoneModel {

    private int Id;
    @Expose
    @SerializedName("MilestoneId")
    private int MilestoneId;
    @Expose
    @SerializedName("MilestoneTitle")
    private String MilestoneTitle;
    @Expose
    @SerializedName("MilestoneDescription")
    private String MilestoneDescription;
    @Expose
    @SerializedName("MilestoneType")
    private String MilestoneType;
    @Expose
    @SerializedName("MilestoneDate")
    private String MilestoneDate;
    @Expose
    @SerializedName("MilestoneStartDate")
    private String MilestoneStartDate;
    @Expose
    @SerializedName("MilestoneEndDate")
    private String MilestoneEndDate;

    public void setId(int mId) {
        this.Id = mId;
    }

    public int getMilestoneId() {
        return MilestoneId;
    }

    public void setMilestoneId(int mMilestoneId) {
        this.MilestoneId = mMilestoneId;
    }

    public String getMilestoneTitle() {
        return MilestoneTitle;
    }

    public void setMilestoneTitle(String mMilestoneTitle) {
        this.MilestoneTitle = mMilestoneTitle;
    }

    public String getMilestoneDescription() {
        return MilestoneDescription;
    }

    public void setMilestoneDescription(String mMilestoneDescription) {
        this.MilestoneDescription = mMilestoneDescription;
    }

    public String getMilestoneType() {
        return MilestoneType;
    }

    public void setMilestoneType(String mMilestoneType) {
        this.MilestoneType = mMilestoneType;
    }

    public String getMilestoneDate() {
        return MilestoneDate;
    }

    public void setMilestoneDate(String mMilestoneDate) {
        this.MilestoneDate = mMilestoneDate;
    }

    public String getMilestoneStartDate() {
        return MilestoneStartDate;
    }

    public void setMilestoneStartDate(String mMilestoneStartDate) {
        this.MilestoneStartDate = mMilestoneStartDate;
    }

    public String getMilestoneEndDate() {
        return MilestoneEndDate;
    }

    public void setMilestoneEndDate(String mMilestoneEndDate) {
        this.MilestoneEndDate = mMilestoneEndDate;
    }
}
