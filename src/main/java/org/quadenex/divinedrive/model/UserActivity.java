/*
 * Models one user activity record exchanged as JSON through Gson: what the activity is, when it
 * runs, its week and program, and the score and duration recorded for it. Gson reads and writes
 * the annotated fields directly under their capitalized keys, and the accessors pass values
 * through unchanged. Dates, week, program id, score and duration are all kept as strings, so any
 * parsing or arithmetic on them happens outside this class.
 */
package org.quadenex.divinedrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserActivity {

    /**
     * Id has neither SerializedName nor Expose. Default Gson still maps it to a key spelled Id,
     * but a Gson built with excludeFieldsWithoutExposeAnnotation never reads or writes it, leaving
     * it 0 unless setId is called.
     */
    private int Id;
    @Expose
    @SerializedName("ActivityId")
    private int ActivityId;
    @Expose
    @SerializedName("ActivityType")
    private String ActivityType;
    @Expose
    @SerializedName("ActivityTitle")
    private String ActivityTitle;
    @Expose
    @SerializedName("ActivityDescription")
    private String ActivityDescription;
    @Expose
    @SerializedName("ActivityStartDate")
    private String ActivityStartDate;
    @Expose
    @SerializedName("ActivityCompletionDate")
    private String ActivityCompletionDate;
    @Expose
    @SerializedName("WeekNo")
    private String WeekNo;
    @Expose
    @SerializedName("ProgramId")
    private String ProgramId;
    /**
     * A primitive boolean defaults to false, so an absent ActivityRequireSelfRating key reads as
     * not requiring a self-rating.
     */
    @Expose
    @SerializedName("ActivityRequireSelfRating")
    private boolean ActivityRequireSelfRating;
    @Expose
    @SerializedName("ActivityDate")
    private String ActivityDate;
    /**
     * Score is a String, so Gson keeps a JSON number arriving here as its text; for example, 7.5
     * becomes "7.5".
     */
    @Expose
    @SerializedName("Score")
    private String Score;
    @Expose
    @SerializedName("ActivityDuration")
    private String ActivityDuration;

    public int getId() {
        return Id;
    }

    public void setId(int mId) {
        this.Id = mId;
    }

    public int getActivityId() {
        return ActivityId;
    }

    public void setActivityId(int mActivityId) {
        this.ActivityId = mActivityId;
    }

    public String getActivityType() {
        return ActivityType;
    }

    public void setActivityType(String mActivityType) {
        this.ActivityType = mActivityType;
    }

    public String getActivityTitle() {
        return ActivityTitle;
    }

    public void setActivityTitle(String mActivityTitle) {
        // This assignment omits "this." and works only because the parameter name differs from the
        // field. Renaming the parameter to ActivityTitle would assign it to itself and leave the
        // field unchanged.
        ActivityTitle = mActivityTitle;
    }

    public String getActivityDescription() {
        return ActivityDescription;
    }

    public void setActivityDescription(String mActivityDescription) {
        // As in setActivityTitle, this relies on the parameter name differing from the field.
        // Naming both ActivityDescription would make the line a no-op.
        ActivityDescription = mActivityDescription;
    }

    public String getActivityStartDate() {
        return ActivityStartDate;
    }

    public void setActivityStartDate(String mActivityStartDate) {
        this.ActivityStartDate = mActivityStartDate;
    }

    public String getActivityCompletionDate() {
        return ActivityCompletionDate;
    }

    public void setActivityCompletionDate(String mActivityCompletionDate) {
        this.ActivityCompletionDate = mActivityCompletionDate;
    }

    public String getWeekNo() {
        return WeekNo;
    }

    public void setWeekNo(String weekNo) {
        this.WeekNo = weekNo;
    }

    /**
     * @return The ProgramId
     */
    public String getProgramId() {
        return ProgramId;
    }

    /**
     * @param ProgramId The ProgramId
     */
    public void setProgramId(String ProgramId) {
        this.ProgramId = ProgramId;
    }

    /**
     * @return The ActivityRequireSelfRating
     */
    public boolean getActivityRequireSelfRating() {
        return ActivityRequireSelfRating;
    }

    /**
     * @param ActivityRequireSelfRating The ActivityRequireSelfRating
     */
    public void setActivityRequireSelfRating(boolean ActivityRequireSelfRating) {
        this.ActivityRequireSelfRating = ActivityRequireSelfRating;
    }

    /**
     * @return The ActivityDate
     */
    public String getActivityDate() {
        return ActivityDate;
    }

    /**
     * @param ActivityDate The ActivityDate
     */
    public void setActivityDate(String ActivityDate) {
        this.ActivityDate = ActivityDate;
    }

    /**
     * @return The Score
     */
    public String getScore() {
        return Score;
    }

    /**
     * @param Score The Score
     */
    public void setScore(String Score) {
        this.Score = Score;
    }

    public String getActivityDuration() {
        return ActivityDuration;
    }

    public void setActivityDuration(String mActivityDuration) {
        this.ActivityDuration = mActivityDuration;
    }
}
