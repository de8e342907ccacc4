/*
 * Serializable holder pairing an int activity id with a download URL string. It has no Gson
 * annotations, and its fixed serialVersionUID of 1 replaces the computed one.
 */
package org.quadenex.divinedrive.model;

import java.io.Serializable;

public class ActivityAttachments implements Serializable {

    private static final long serialVersionUID = 1L;

    private int ActivityId;
    private String DownloadURL;

    public int getActivityId() {
        return ActivityId;
    }

    public void setActivityId(int mActivityId) {
        this.ActivityId = mActivityId;
    }

    public String getDownloadURL() {
        return DownloadURL;
    }

    public void setDownloadURL(String mDownloadURL) {
        this.DownloadURL = mDownloadURL;
    }
}
