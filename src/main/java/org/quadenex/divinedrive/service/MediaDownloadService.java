/*
 * Downloads a list of attachment files in the background and writes each one to a folder under
 * external storage, choosing the folder from its file name. It then records the local path, or the
 * remote URL for video and failed downloads, against the activity id in the database.
 * onHandleIntent posts an ongoing notification, reads the list and origin extras, and calls
 * initDownload. initDownload first removes video links and then fetches the rest one at a time
 * with blocking calls. downloadFile streams each body to disk and broadcasts progress;
 * onDownloadComplete and onDownloadExist send a final progress of 100 and cancel the notification.
 */
package org.quadenex.divinedrive.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.quadenex.divinedrive.R;
import org.quadenex.divinedrive.api.DivineDriveAPI;
import org.quadenex.divinedrive.api.DivineDriveAPIInterface;
import org.quadenex.divinedrive.db.DBHelper;
import org.quadenex.divinedrive.model.ActivityAttachments;
import org.quadenex.divinedrive.model.MediaDownload;
import org.quadenex.divinedrive.util.EncryptDecryptUtils;
import org.quadenex.divinedrive.util.FileUtils;

import retrofit2.Call;

public class MediaDownloadService extends IntentService {

    String TAG = getClass().getSimpleName();
    /**
     * Total size in KB or MB, rounded to two decimals; it is recomputed for every chunk and read
     * again by sendNotification's log line.
     */
    private double totalFileSize;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    DivineDriveAPIInterface apiService = DivineDriveAPI.getClient().create(DivineDriveAPIInterface.class);
    private DBHelper dbHelper;

    /**
     * Origin and activity id come from the intent extras and only decide the prefix put in front
     * of saved file names.
     */
    String strComingFrom = "";
    String stractivityId = "";
    String strFileMeazure = " ";
    /**
     * Holds the last audio or PDF destination path; onDownloadComplete encrypts this path when
     * isAudio is set.
     */
    String outputFile;
    String imageOutPutFile;
    private boolean isAudio = false;
    private boolean isImage = false;

    public MediaDownloadService() {
        super("Download Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The channel id must match the one createNotificationChannel registers, or the
        // notification is not shown on Android O and later.
        notificationBuilder = new NotificationCompat.Builder(this, "DivineDrive");
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        notificationBuilder.setSmallIcon(R.drawable.ic_noti_divinedrive_logo)
                .setContentTitle("Divine Drive")
                .setContentText("Downloading File")
                .setAutoCancel(true)
                .setOngoing(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setWhen(0)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        // Every notify and cancel in this class uses id 0, so only one download notification
        // exists at a time.
        notificationManager.notify(0, notificationBuilder.build());

        dbHelper = new DBHelper(this);
        // initDownload changes this list in place as it drops video entries.
        ArrayList<ActivityAttachments> fileUrls = (ArrayList<ActivityAttachments>) intent.getSerializableExtra("fileURLs");
        strComingFrom = intent.getStringExtra("coming_from");
        stractivityId = intent.getStringExtra("activityId");
        initDownload(fileUrls);
    }

    private void initDownload(ArrayList<ActivityAttachments> fileUrls) {
        for (int i = 0; i < fileUrls.size(); i++) {
            String link = fileUrls.get(i).getDownloadURL().substring(fileUrls.get(i).getDownloadURL().lastIndexOf("/") + 1);
            String ext = link.substring(link.lastIndexOf(".") + 1);
            if (ext.equalsIgnoreCase("avi")
                    || ext.equalsIgnoreCase("wmv")
                    || ext.equalsIgnoreCase("mp4")) {
                // Video is never downloaded; the remote URL is stored as the attachment's path
                // instead.
                dbHelper.updateAttachment(fileUrls.get(i).getActivityId(), fileUrls.get(i).getDownloadURL());
                fileUrls.remove(i);
                // stay on this index, the next element has shifted into it
                i--;
                // When every entry was a video, no download runs, so the completion broadcast is
                // sent here instead.
                if (fileUrls.size() == 0) {
                    onDownloadExist();
                }
            }
        }
        for (int i = 0; i < fileUrls.size(); i++) {
            Log.i(TAG, "url>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + fileUrls.get(i).getDownloadURL());
            isAudio = false;
            // execute() blocks until the response arrives, which IntentService allows because
            // onHandleIntent runs on its worker thread.
            Call<ResponseBody> call = apiService.downloadFile(fileUrls.get(i).getDownloadURL());
            try {
                // A non-success response gives a null body; contentLength then throws inside
                // downloadFile, whose catch records the URL and reports completion.
                downloadFile(call.execute().body(), fileUrls.get(i).getDownloadURL(), fileUrls.get(i).getActivityId());
            } catch (IOException e) {
                e.printStackTrace();
                // On a network error the remote URL is stored so the attachment still points
                // somewhere, and completion is broadcast so listeners stop waiting.
                dbHelper.updateAttachment(fileUrls.get(i).getActivityId(), fileUrls.get(i).getDownloadURL());
                onDownloadComplete();
            }
        }

    }

    private void downloadFile(ResponseBody body, String url, int activityId) {

        int count;
        File destinationFile = null;
        OutputStream output = null;
        try {
            // Reads in 4 KB chunks from an 8 KB buffered stream.
            byte[] data = new byte[1024 * 4];
            long fileSize = body.contentLength();
            InputStream bis = new BufferedInputStream(body.byteStream(), 1024 * 8);
            String link = url.substring(url.lastIndexOf("/") + 1);
            Log.i(TAG, "link>>>>>>" + link);
            String mediaFolder = "/DivineDrive/";
            // The checks look for text anywhere in the name, not only the extension. The three
            // blocks are not exclusive: a name matching several takes the folder of the last match
            // and gets each matching prefix.
            if (link.contains("jpg") || link.contains("jpeg") || link.contains("gif") || link.contains("png")) {
                mediaFolder = "/DivineDrive/Media/Images/";
                Log.i(TAG, "image>>" + mediaFolder);
                isAudio = false;
                isImage = true;
                // Only the three known origins add a prefix; any other origin keeps the bare name.
                if (strComingFrom.equalsIgnoreCase("Activity_Audio"))
                    link = "Activity_Attachment-" + stractivityId + "-" + link;
                else if (strComingFrom.equalsIgnoreCase("Milestone_Audio"))
                    link = "Milestone_Attachment-" + stractivityId + "-" + link;
                else if (strComingFrom.equalsIgnoreCase("Message_Audio"))
                    link = "Message_Attachment-" + stractivityId + "-" + link;

                imageOutPutFile = Environment.getExternalStorageDirectory() + mediaFolder + link;

            }
            if (link.contains("wav") || link.contains("sng") || link.contains("ajp") || link.contains("mpeg") || link.contains("mp3")) {
                if (strComingFrom.equalsIgnoreCase("Activity_Audio"))
                    link = "Activity_Audio-" + stractivityId + "-" + link;
                else if (strComingFrom.equalsIgnoreCase("Milestone_Audio"))
                    link = "Milestone_Audio-" + stractivityId + "-" + link;
                else if (strComingFrom.equalsIgnoreCase("Message_Audio"))
                    link = "Message_Audio-" + stractivityId + "-" + link;
                mediaFolder = "/DivineDrive/Media/Audio/";
                Log.i(TAG, "audio>>" + mediaFolder);
                outputFile = Environment.getExternalStorageDirectory() + mediaFolder + link;
                isAudio = true;
                isImage = false;

            }
            // PDF files take the same "Audio" prefixes as audio files but go to the Documents
            // folder.
            if (link.contains("pdf")) {
                if (strComingFrom.equalsIgnoreCase("Activity_Audio"))
                    link = "Activity_Audio-" + stractivityId + "-" + link;
                else if (strComingFrom.equalsIgnoreCase("Milestone_Audio"))
                    link = "Milestone_Audio-" + stractivityId + "-" + link;
                else if (strComingFrom.equalsIgnoreCase("Message_Audio"))
                    link = "Message_Audio-" + stractivityId + "-" + link;

                mediaFolder = "/DivineDrive/Media/Documents/";
                Log.i(TAG, "documents>>" + mediaFolder);
                outputFile = Environment.getExternalStorageDirectory() + mediaFolder + link;
                isAudio = false;
                isImage = false;

            }


            // A name that matches no block is saved directly in "/DivineDrive/".
            destinationFile = new File(Environment.getExternalStorageDirectory() + mediaFolder, link);
            // An existing file counts as already downloaded: its path is recorded and the response
            // is closed without reading it.
            if (destinationFile.exists()) {
                dbHelper.updateAttachment(activityId, destinationFile.getAbsolutePath());
                onDownloadExist();
                body.close();
                return;
            }
            final File parent = destinationFile.getParentFile();
            try {
                // If the folder cannot be made, the error is only logged, and the FileOutputStream
                // below then fails into the outer catch.
                if (parent.mkdirs() || (parent.exists() && parent.isDirectory())) {
                    // mkdirs() returns false if the directory already exists, so we have to check that either it does,
                    // or that mkdirs works.
                } else {
                    throw new IOException("Cannot ensure parent directory for file " + destinationFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            output = new FileOutputStream(destinationFile);
            long total = 0;
            long startTime = System.currentTimeMillis();
            while ((count = bis.read(data)) != -1) {

                total += count;

                // Integer division happens first. For example, 3,500,000 bytes gives 3417 KB,
                // which is 1024 or more, so it becomes about 3.337 MB and is shown as 3.34. An
                // unknown length of -1 gives 0 KB.
                totalFileSize = fileSize / 1024;
                strFileMeazure = "KB";

                if (totalFileSize >= 1024) {
                    strFileMeazure = "MB";
                    totalFileSize = totalFileSize / 1024;
                }
                // Locale.ROOT keeps '.' as the decimal separator so that parseDouble can read the
                // formatted text back.
                totalFileSize = Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(totalFileSize));
                // The amount so far uses the same unit as the total, so the two can be shown side
                // by side.
                double current = strFileMeazure.equals("MB") ? total / 1024.0 / 1024 : total / 1024.0;
                // An unknown or zero length gives 0 rather than dividing by zero; 1,750,000 of
                // 3,500,000 bytes gives 50.
                long progress = fileSize > 0 ? (total * 100) / fileSize : 0;
                int notiicationProgress = (int) progress;
                long currentTime = System.currentTimeMillis() - startTime;

                MediaDownload download = new MediaDownload();
                download.setTotalFileSize(totalFileSize);
                download.setStrFileMeazure(strFileMeazure);
                Log.i(TAG, "currentTime>>>>> " + currentTime);
                download.setCurrentFileSize(current);
                download.setProgress(progress);
                download.setNotiicationProgress(notiicationProgress);


                // Progress is broadcast for every 4 KB chunk before that chunk is written.
                sendNotification(download);
                output.write(data, 0, count);
            }
            Log.i(TAG, "local..downloaded..path>>>" + destinationFile.getAbsolutePath());
            // The database gets the local path only after the whole stream has been read without
            // an exception.
            dbHelper.updateAttachment(activityId, destinationFile.getAbsolutePath());
            onDownloadComplete();
            output.flush();
            output.close();
            bis.close();

        } catch (Exception e) {
            e.printStackTrace();
            // A non-null stream means the file was created, so the partial file is removed.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                // a partial file would pass for a complete one next time
                destinationFile.delete();
            }
            if (body != null) {
                body.close();
            }
            // Any failure falls back to storing the remote URL.
            dbHelper.updateAttachment(activityId, url);
            onDownloadComplete();
        }

    }

    /**
     * The builder is not given the progress values, so the same notification content is posted
     * again each time.
     */
    private void sendNotification(MediaDownload download) {

        Log.i(TAG, "sendNotification>>>>>>>>>>>>" + download.getCurrentFileSize() + "/" + totalFileSize + " " + strFileMeazure);

        sendIntent(download);
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Receivers listen for the "message_progress" action on the local broadcast manager and read
     * the "download" and "download_measure" extras.
     */
    private void sendIntent(MediaDownload download) {

        try {
            Intent intent = new Intent("message_progress");
            intent.putExtra("download", download);
            intent.putExtra("download_measure", strFileMeazure);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs after every file, whether it succeeded or failed, so a batch can broadcast progress 100
     * several times.
     */
    private void onDownloadComplete() {

        try {
            // isAudio reflects the file just handled; encrypt replaces that file's contents in
            // place.
            if (isAudio) {
                encrypt(outputFile);
            }
            MediaDownload download = new MediaDownload();
            download.setProgress(100);
            sendIntent(download);
            notificationManager.cancel(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike onDownloadComplete, this never encrypts.
     */
    private void onDownloadExist() {

        try {
            MediaDownload download = new MediaDownload();
            download.setProgress(100);
            sendIntent(download);
            notificationManager.cancel(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            // notificationManager is set only once an intent has been handled; the catch absorbs
            // the error if it is still null.
            notificationManager.cancel(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file into memory, encodes it with the key from EncryptDecryptUtils and
     * writes it back to the same path. It returns false on any exception, but the caller ignores
     * the result.
     */
    private boolean encrypt(String path) {
        try {
            byte[] fileData = FileUtils.readFile(path);
            byte[] encodedData = EncryptDecryptUtils.encode(EncryptDecryptUtils.getInstance(this).getSecretKey(), fileData);
            FileUtils.saveFile(encodedData, path);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        // Creates the channel once, with low importance and no lights, vibration or badge;
        // PRIORITY_MAX on the builder only matters below Android O.
        if (notificationManager.getNotificationChannel("DivineDrive") == null) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel("DivineDrive", getApplicationContext().getString(R.string.app_name), importance);
            mChannel.setDescription(getApplicationContext().getString(R.string.app_name));
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            mChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(mChannel);
        }
    }
}
