/*
 * Holds one attachment of an activity. The master activity id, the attachment string and its type
 * map to JSON through Gson. The local id and local file path are set only through setters.
 */
package org.quadenex.divinedrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivityDetailAttachments {

    private int Id;
    @Expose
    @SerializedName("ActivityMasterId")
    private int ActivityMasterId;
    @Expose
    @SerializedName("Attachment")
    private String Attachment;
    @Expose
    @SerializedName("Type")
    private String Type;
    private String LocalAttachmentPath;

    public int getId() {
        return Id;
    }

    public void setId(int mId) {
        this.Id = mId;
    }

    public void setActivityMasterId(int mActivityMasterId) {
        this.ActivityMasterId = mActivityMasterId;
    }

    public String getAttachment() {
        return Attachment;
    }

    public void setAttachment(String mAttachment) {
        this.Attachment = mAttachment;
    }

    public String getType() {
        return Type;
    }

    public void setType(String mType) {
        this.Type = mType;
    }

    public String getLocalAttachmentPath() {
        return LocalAttachmentPath;
    }

    public void setLocalAttachmentPath(String mLocalAttachmentPath) {
        this.LocalAttachmentPath = mLocalAttachmentPath;
    }
}
