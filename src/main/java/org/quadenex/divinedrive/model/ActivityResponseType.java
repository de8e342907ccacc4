package org.quadenex.divinedrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Wraps one feedback type read from JSON. toString returns that string, or null when it is absent,
 * so views that render items by toString show it directly.
 */
public class ActivityResponseType {

    @Expose
    @SerializedName("FeedbackType")
    private String FeedbackType;

    public String getFeedbackType() {
        return FeedbackType;
    }

    @Override
    public String toString() {
        return FeedbackType;
    }
}
