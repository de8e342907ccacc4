/*
 * Gson-filled holder of Moments and UpashakName. It has getters only, so its values come from
 * deserialization.
 */
package org.quadenex.divinedrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AhamomentResponse {

    @Expose
    @SerializedName("Moments")
    private String Moments;
    @Expose
    @SerializedName("UpashakName")
    private String UpashakName;

    public String getMoments() {
        return Moments;
    }

    public String getUpashakName() {
        return UpashakName;
    }
}
