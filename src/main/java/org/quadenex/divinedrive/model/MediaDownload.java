/*
 * Carries download progress figures between components as a Parcelable: a long progress, an int
 * notiicationProgress, two double file sizes and strFileMeazure. The plain setters and getters do
 * no range checks.
 */
package org.quadenex.divinedrive.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaDownload implements Parcelable {

    private long progress;
    private int notiicationProgress;
    private double currentFileSize;
    private double totalFileSize;
    private String strFileMeazure;

    /**
     * Leaves every number at 0 and strFileMeazure null until setters run.
     */
    public MediaDownload() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: long, int, double, double,
     * String. A new field must go at the same position in both methods, or every value after it is
     * misread.
     */
    protected MediaDownload(Parcel in) {
        progress = in.readLong();
        notiicationProgress = in.readInt();
        currentFileSize = in.readDouble();
        totalFileSize = in.readDouble();
        strFileMeazure = in.readString();
    }

    /**
     * Parcelable requires this public static CREATOR. Android calls it to rebuild single instances
     * and typed arrays from a Parcel.
     */
    public static final Creator<MediaDownload> CREATOR = new Creator<MediaDownload>() {
        @Override
        public MediaDownload createFromParcel(Parcel in) {
            return new MediaDownload(in);
        }

        @Override
        public MediaDownload[] newArray(int size) {
            return new MediaDownload[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(progress);
        dest.writeInt(notiicationProgress);
        dest.writeDouble(currentFileSize);
        dest.writeDouble(totalFileSize);
        dest.writeString(strFileMeazure);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public int getNotiicationProgress() {
        return notiicationProgress;
    }

    public void setNotiicationProgress(int notiicationProgress) {
        this.notiicationProgress = notiicationProgress;
    }

    public double getCurrentFileSize() {
        return currentFileSize;
    }

    public void setCurrentFileSize(double currentFileSize) {
        this.currentFileSize = currentFileSize;
    }

    public double getTotalFileSize() {
        return totalFileSize;
    }

    public void setTotalFileSize(double totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    public String getStrFileMeazure() {
        return strFileMeazure;
    }

    public void setStrFileMeazure(String strFileMeazure) {
        this.strFileMeazure = strFileMeazure;
    }
}
