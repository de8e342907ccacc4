package org.quadenex.divinedrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A record of one activity's response for Gson: id, date, feedback text, level, self rating and
 * response, each under its own name. Apart from ActivityDate, the fields are write-only from Java
 * and are set through setters before serializing.
 */
public class ActivityResponseSubmit {

    @Expose
    @SerializedName("ActivityId")
    private int ActivityId;
    @Expose
    @SerializedName("ActivityDate")
    private String ActivityDate;
    @Expose
    @SerializedName("ActivityFeedbackText")
    private String ActivityFeedbackText;
    @Expose
    @SerializedName("ActivityLevel")
    private String ActivityLevel;
    @Expose
    @SerializedName("SelfRatingFeedback")
    private String SelfRatingFeedback;
    @Expose
    @SerializedName("Response")
    private String Response;

    public void setActivityId(int mActivityId) {
        this.ActivityId = mActivityId;
    }

    public String getActivityDate() {
        return ActivityDate;
    }

    public void setActivityDate(String mActivityDate) {
        this.ActivityDate = mActivityDate;
    }

    public void setActivityFeedbackText(String mActivityFeedbackText) {
        this.ActivityFeedbackText = mActivityFeedbackText;
    }

    public void setActivityLevel(String mActivityLevel) {
        this.ActivityLevel = mActivityLevel;
    }

    public void setSelfRatingFeedback(String mSelfRatingFeedback) {
        this.SelfRatingFeedback = mSelfRatingFeedback;
    }

    public void setResponse(String mResponse) {
        this.Response = mResponse;
    }
}
