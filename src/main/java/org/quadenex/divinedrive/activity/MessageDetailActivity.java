/*
 * Shows one stored message and lets the user open its audio, image, document and video. On
 * creation it records when the message was opened and rewrites the message's attachment rows from
 * its URLs. With storage permission it then starts MediaDownloadService with those rows. The
 * service reports progress through a local broadcast; at 100 the rows are read again, and a button
 * appears for each file whose stored path is no longer an http URL. A click reads the file path or
 * URL from the button's tag.
 */
package org.quadenex.divinedrive.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.stfalcon.frescoimageviewer.ImageViewer;

import org.quadenex.divinedrive.Base;
import org.quadenex.divinedrive.R;
import org.quadenex.divinedrive.db.DBHelper;
import org.quadenex.divinedrive.model.ActivityAttachments;
import org.quadenex.divinedrive.model.ActivityDetailAttachments;
import org.quadenex.divinedrive.model.MediaDownload;
import org.quadenex.divinedrive.model.MessageModel;
import org.quadenex.divinedrive.service.MediaDownloadService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * One message. Its files go to the activity_detail table under reference type "Message" and are
 * downloaded by MediaDownloadService, then open the way an activity's attachments do.
 */
public class MessageDetailActivity extends Base implements View.OnClickListener {

    private DBHelper dbHelper;
    private int messageId;
    private MessageModel message;
    private ProgressBar progressBar;

    /**
     * Registered in onCreate and removed in onDestroy, so it runs only while this activity exists.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MediaDownload download = intent.getParcelableExtra("download");
            // Two values: getNotiicationProgress drives the bar, and getProgress decides when to
            // reread the rows.
            progressBar.setProgress(download.getNotiicationProgress());
            // Rebinding rereads the database and picks up a row whose local path has replaced its
            // URL.
            if (download.getProgress() == 100) {
                bindAttachments();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        progressBar = (ProgressBar) findViewById(R.id.progressBarDownloadingView);
        dbHelper = new DBHelper(this);
        // Defaults to 0 when the extra is missing.
        messageId = getIntent().getIntExtra("MessageId", 0);
        message = dbHelper.getMessageById(messageId);
        ((TextView) findViewById(R.id.tvMessageTitle)).setText(message.getMessageTitle());
        ((TextView) findViewById(R.id.tvMessageSender)).setText(message.getMessageSender());
        ((TextView) findViewById(R.id.tvMessageSentOn)).setText(message.getMessageSentOn());
        ((TextView) findViewById(R.id.tvMessageDescription)).setText(message.getMessageDescription());
        ((TextView) findViewById(R.id.tvMessageSpecialNote)).setText(message.getMessageSpecialNote());
        // Keeps the received time and puts the current time, as dd-MM-yyyy HH:mm:ss, in the third
        // place. MyFirebaseMessagingService stores a message with null there and uses the same
        // format for its received time.
        dbHelper.updateMessage(messageId, message.getMessageReceivedDateTime(), new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()));

        // Listeners go on all four buttons; whether each button is shown is left to
        // bindAttachments.
        for (int id : new int[]{R.id.btnMessageAudio, R.id.btnMessageVideo, R.id.btnMessageImage, R.id.btnMessageDocument}) {
            findViewById(id).setOnClickListener(this);
        }
        // Registered before the download can start, so no progress broadcast is missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter(DetailActivity.MESSAGE_PROGRESS));
        // Deleting this message's rows first keeps repeated openings from piling up duplicates. It
        // also resets each local path to its URL, so the files are fetched again on every opening.
        dbHelper.deleteActivityAttachementDetailsByActivityId(messageId, "Message");
        // The video is not stored as an attachment; bindAttachments takes its URL straight from
        // the message.
        addAttachment(message.getMessageAudioFile(), "Audio");
        addAttachment(message.getMessageImage(), "Image");
        addAttachment(message.getMessageDocument(), "Document");
        // The first bind can show only the video button, because every file row still holds a URL.
        bindAttachments();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            downloadAttachments();
        } else {
            // Request code 1; the answer arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode is not checked, and this is the only request the activity makes. A refusal
        // skips the download, so the file buttons stay hidden.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadAttachments();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every return to this screen a logged-in user's session is checked, and
        // Base.checkAccessToken may close the screen.
        if (isLogedin().equals("1")) {
            checkAccessToken(this);
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private void addAttachment(String url, String type) {
        // A null or empty URL adds no row, so the button for that type never appears.
        if (url != null && !url.isEmpty()) {
            ActivityDetailAttachments attachment = new ActivityDetailAttachments();
            attachment.setAttachment(url);
            // The local path starts out as the URL; bindAttachments treats a path beginning with
            // "http" as not yet downloaded.
            attachment.setLocalAttachmentPath(url);
            attachment.setType(type);
            dbHelper.insertSingleAttachment(attachment, messageId, "Message");
        }
    }

    private void downloadAttachments() {
        ArrayList<ActivityAttachments> fileURLs = new ArrayList<>();
        for (ActivityDetailAttachments attachment : dbHelper.getActivityAttachments(String.valueOf(messageId), "Message")) {
            ActivityAttachments file = new ActivityAttachments();
            // setActivityId receives the attachment row id, not the message id; the message id
            // travels separately in the "activityId" extra.
            file.setActivityId(attachment.getId());
            file.setDownloadURL(attachment.getAttachment());
            fileURLs.add(file);
        }
        // With nothing to download the progress bar stays hidden and no service is started.
        if (!fileURLs.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
            Intent intent = new Intent(this, MediaDownloadService.class);
            // Every file type of a message is sent with the same "Message_Audio" value.
            intent.putExtra("coming_from", "Message_Audio");
            intent.putExtra("fileURLs", fileURLs);
            intent.putExtra("activityId", String.valueOf(messageId));
            startService(intent);
        }
    }

    /** Shows a button for each downloaded file, and for the video link. */
    private void bindAttachments() {
        for (ActivityDetailAttachments attachment : dbHelper.getActivityAttachments(String.valueOf(messageId), "Message")) {
            String path = attachment.getLocalAttachmentPath();
            // A stored path that does not begin with "http" is taken as a downloaded local file.
            if (path != null && !path.startsWith("http")) {
                // "Audio" and "Image" map to their own buttons; any other type, which here is only
                // "Document", uses the document button.
                View button = findViewById(attachment.getType().equals("Audio") ? R.id.btnMessageAudio
                        : attachment.getType().equals("Image") ? R.id.btnMessageImage : R.id.btnMessageDocument);
                button.setTag(path);
                button.setVisibility(View.VISIBLE);
                // The bar is hidden as soon as one file is ready, even while others are still
                // downloading.
                progressBar.setVisibility(View.GONE);
            }
        }
        // The video button carries the URL itself rather than a file path.
        String videoURL = message.getMessageVideoURL();
        if (videoURL != null && !videoURL.isEmpty()) {
            findViewById(R.id.btnMessageVideo).setTag(videoURL);
            findViewById(R.id.btnMessageVideo).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is set by bindAttachments; a button becomes visible, and so clickable, only once
        // its tag is set.
        String path = (String) v.getTag();
        // Built for every button but used only by the audio and image cases; for video the tag is
        // a URL and this value is ignored.
        Uri file = Uri.fromFile(new File(path));
        switch (v.getId()) {
            case R.id.btnMessageAudio:
                startActivity(new Intent(this, AudioActivity.class).putExtra("audio", file.toString()).putExtra("title", "Messages"));
                break;
            case R.id.btnMessageVideo:
                // VideoActivity receives the raw URL under "videoID".
                startActivity(new Intent(this, VideoActivity.class).putExtra("videoID", path).putExtra("title", "Messages"));
                break;
            case R.id.btnMessageImage:
                new ImageViewer.Builder<>(this, new ArrayList<>(Collections.singletonList(file.toString()))).show();
                break;
            case R.id.btnMessageDocument:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(getFileProviderUri(new File(path)), "application/pdf")
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                } catch (ActivityNotFoundException e) {
                    // Reached when no installed app handles application/pdf.
                    Toast.makeText(this, "There is no PDF viewer installed.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
