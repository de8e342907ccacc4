package org.quadenex.divinedrive.model;

import com.google.gson.annotations.SerializedName;

/**
 * Maps one row of activity name and scores from JSON through Gson, offering both public fields and
 * plain accessors over the same values.
 */
public class ResultsList {

    /**
     * These fields lack Expose, so a Gson built with excludeFieldsWithoutExposeAnnotation would
     * skip them. Being public, they can also be assigned directly without going through the
     * setters.
     */
    @SerializedName("ActivityName")
    public String ActivityName;
    @SerializedName("ScoreValue")
    public String ScoreValue;
    @SerializedName("UpashakGroupScore")
    public String UpashakGroupScore;

    public String getActivityName() {
        return ActivityName;
    }

    public void setActivityName(String mActivityName) {
        this.ActivityName = mActivityName;
    }

    public String getScoreValue() {
        return ScoreValue;
    }

    public void setScoreValue(String mScoreValue) {
        this.ScoreValue = mScoreValue;
    }

    public String getUpashakGroupScore() {
        return UpashakGroupScore;
    }

    public void setUpashakGroupScore(String mUpashakGroupScore) {
        this.UpashakGroupScore = mUpashakGroupScore;
    }
}
