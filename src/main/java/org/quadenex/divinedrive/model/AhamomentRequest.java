/*
 * Gson payload of two strings, Moments and PostedOnDate, written through setters only. Java code
 * cannot read them back, and the date's format is not checked.
 */
package org.quadenex.divinedrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AhamomentRequest {

    @Expose
    @SerializedName("Moments")
    private String Moments;
    @Expose
    @SerializedName("PostedOnDate")
    private String PostedOnDate;

    public void setMoments(String mMoments) {
        this.Moments = mMoments;
    }

    public void setPostedOnDate(String mPostedOnDate) {
        this.PostedOnDate = mPostedOnDate;
    }
}
