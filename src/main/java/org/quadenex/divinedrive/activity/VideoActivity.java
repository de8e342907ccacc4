/*
 * Plays one video whose address comes from the launching Intent, using a JzvdStd player under a
 * custom title bar. onCreate warns when offline but still reads the extras, sets up the title and
 * back button, and starts playback. The player's static back handling and release are tied to the
 * back button and onPause.
 */
package org.quadenex.divinedrive.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JzvdStd;

import org.quadenex.divinedrive.Base;
import org.quadenex.divinedrive.R;

public class VideoActivity extends Base {

    JzvdStd videoPlayer;
    String TAG = "VideoActivity";
    public Base objBase = new Base();
    String strVideoPath = "";
    String videoID, title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        videoPlayer = findViewById(R.id.player);
        // The network check only shows a toast; setup and playback are still attempted.
        boolean isAvailable = objBase.isNetworkAvailable(this);
        if (!isAvailable) {
            Toast.makeText(this, R.string.no_internet_msg, Toast.LENGTH_LONG).show();
        }
        getData();
        toolbaraction();
        setVideo();
    }

    private void getData() {
        Intent i = getIntent();
        videoID = i.getStringExtra("videoID");
        title = i.getStringExtra("title");
    }

    private void toolbaraction() {
        TextView textView = findViewById(R.id.tvTitle);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/Samarkan_Normal.ttf");
        textView.setTypeface(typeface);
        textView.setText(title);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTextSize(24);
        ImageView imageView = findViewById(R.id.ivBack);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setVideo() {
        try {
            // The "videoID" extra is used directly as the playback path.
            strVideoPath = videoID;
            if(strVideoPath != null && !TextUtils.isEmpty(strVideoPath)) {
                // Spaces become %20, so "my clip.mp4" is played as "my%20clip.mp4".
                strVideoPath = strVideoPath.replace(" ", "%20");
                // Clears the progress the player saved for this path, so playback starts from the
                // beginning.
                JzvdStd.clearSavedProgress(this, strVideoPath);
                videoPlayer.setUp(strVideoPath, "", JzvdStd.SCREEN_NORMAL);
                videoPlayer.startVideo();
            }
            else {
                // Reached when the extra is missing or empty.
                Toast.makeText(this, "Something went wrong due to invalid video URL", Toast.LENGTH_LONG).show();
            }
        }catch (Exception e)
        {e.printStackTrace();}
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player consumed the back press itself, and then the
        // activity stays open.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases every player whenever the activity leaves the foreground.
        JzvdStd.releaseAllVideos();
    }
}
