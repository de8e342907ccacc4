/*
 * Holds one message as Gson maps it: sender, title, description, media references, special note
 * and dates. Everything is a string except the two int ids. Values come from JSON or from the
 * setters, and MessageListAdapter reads the title and sent-on text for its rows. Dates stay
 * unparsed strings, so this class holds no ordering or expiry logic.
 */
package org.quadenex.divinedrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageModel {

    private int Id;
    @Expose
    @SerializedName("MessageId")
    private int MessageId;
    @Expose
    @SerializedName("MessageAudioFile")
    private String MessageAudioFile;
    @Expose
    @SerializedName("MessageDescription")
    private String MessageDescription;
    @Expose
    @SerializedName("MessageDocument")
    private String MessageDocument;
    @Expose
    @SerializedName("MessageImage")
    private String MessageImage;
    @Expose
    @SerializedName("MessageSender")
    private String MessageSender;
    /**
     * The sender id is a string, unlike MessageId, so any comparison with an int id needs
     * conversion first.
     */
    @Expose
    @SerializedName("MessageSenderId")
    private String MessageSenderId;
    /**
     * Kept as the raw JSON string, which the adapter shows unformatted.
     */
    @Expose
    @SerializedName("MessageSentOn")
    private String MessageSentOn;
    @Expose
    @SerializedName("MessageSpecialNote")
    private String MessageSpecialNote;
    @Expose
    @SerializedName("MessageTitle")
    private String MessageTitle;
    @Expose
    @SerializedName("MessageVideoURL")
    private String MessageVideoURL;
    /**
     * A string like the other dates, so comparing it with the current time requires parsing it
     * first, and nothing in this class does that.
     */
    @Expose
    @SerializedName("MessageExpiredDate")
    private String MessageExpiredDate;
    private String MessageReceivedDateTime;
    private String MessageReadDateTime;

    public void setId(int mId) {
        this.Id = mId;
    }

    public int getMessageId() {
        return MessageId;
    }

    public void setMessageId(int mMessageId) {
        this.MessageId = mMessageId;
    }

    public String getMessageAudioFile() {
        return MessageAudioFile;
    }

    public void setMessageAudioFile(String mMessageAudioFile) {
        this.MessageAudioFile = mMessageAudioFile;
    }

    public String getMessageDescription() {
        return MessageDescription;
    }

    public void setMessageDescription(String mMessageDescription) {
        this.MessageDescription = mMessageDescription;
    }

    public String getMessageDocument() {
        return MessageDocument;
    }

    public void setMessageDocument(String mMessageDocument) {
        this.MessageDocument = mMessageDocument;
    }

    public String getMessageImage() {
        return MessageImage;
    }

    public void setMessageImage(String mMessageImage) {
        this.MessageImage = mMessageImage;
    }

    public String getMessageSender() {
        return MessageSender;
    }

    public void setMessageSender(String mMessageSender) {
        this.MessageSender = mMessageSender;
    }

    public String getMessageSenderId() {
        return MessageSenderId;
    }

    public void setMessageSenderId(String mMessageSenderId) {
        this.MessageSenderId = mMessageSenderId;
    }

    public String getMessageSentOn() {
        return MessageSentOn;
    }

    public void setMessageSentOn(String mMessageSentOn) {
        this.MessageSentOn = mMessageSentOn;
    }

    public String getMessageSpecialNote() {
        return MessageSpecialNote;
    }

    public void setMessageSpecialNote(String mMessageSpecialNote) {
        this.MessageSpecialNote = mMessageSpecialNote;
    }

    public String getMessageTitle() {
        return MessageTitle;
    }

    public void setMessageTitle(String mMessageTitle) {
        this.MessageTitle = mMessageTitle;
    }

    public String getMessageVideoURL() {
        return MessageVideoURL;
    }

    public void setMessageVideoURL(String mMessageVideoURL) {
        this.MessageVideoURL = mMessageVideoURL;
    }

    public String getMessageExpiredDate() {
        return MessageExpiredDate;
    }

    public void setMessageExpiredDate(String mMessageExpiredDate) {
        this.MessageExpiredDate = mMessageExpiredDate;
    }

    public String getMessageReceivedDateTime() {
        return MessageReceivedDateTime;
    }

    public void setMessageReceivedDateTime(String mMessageReceivedDateTime) {
        this.MessageReceivedDateTime = mMessageReceivedDateTime;
    }

    public void setMessageReadDateTime(String mMessageReadDateTime) {
        this.MessageReadDateTime = mMessageReadDateTime;
    }
}
