/*
 * Plays one encrypted audio file named in the launching intent, with play/pause, stop and a seek
 * bar. onCreate runs a fixed order: getData decrypts the file into a temporary cache file and
 * opens a FileDescriptor on it, the toolbar shows the title read there, views are bound, and
 * prepareAudioPlayer then loads that descriptor into the MediaPlayer and starts a 500 ms progress
 * loop. Three seconds later, a background thread reveals the play control and dismisses the wait
 * dialog. stopAudio rewinds the player and resets the UI, and onDestroy ends the loop, releases
 * the player, closes the stream and deletes the temporary file.
 */
package org.quadenex.divinedrive.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.quadenex.divinedrive.Base;
import org.quadenex.divinedrive.DivineDriveAppController;
import org.quadenex.divinedrive.R;
import org.quadenex.divinedrive.util.EncryptDecryptUtils;
import org.quadenex.divinedrive.util.FileUtils;

public class AudioActivity extends Base {

    public ImageView ivPlayPause, ivStop;
    SeekBar seekBar;
    TextView tvStart, tvEnd;
    LinearLayout llPlay, llStop;

    String audio;
    String title;
    Context context;
    /**
     * Static, so every instance of this activity shares this flag; the play/pause toggle reads it
     * instead of asking the MediaPlayer.
     */
    public static Boolean isPlaying = false;
    String TAG = "AudioActivity";
    /**
     * Track length in milliseconds, set only after a successful prepare; it stays 0 if preparation
     * failed, and stopAudio then skips seeking.
     */
    double finalTime = 0;

    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: getData fills title and fileDescriptor, toolbaraction needs title,
        // and prepareAudioPlayer needs both the descriptor and the views bound by initilize.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        context = getApplicationContext();
        getData();
        toolbaraction();
        initilize();


        prepareAudioPlayer();

        setClick();


        // The dialog is created after getData has already started its delayed thread, which
        // dismisses it after three seconds, so it must exist by then.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Please wait we are preparing audio...");

        if (!isFinishing()) {
            mProgressDialog.show();
        }

    }

    private Handler audioProgressUpdateHandler = null;
    private MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * Prepares synchronously so the duration can set the seek bar maximum and end label at once;
     * seek bar units are milliseconds, matching getCurrentPosition and seekTo. Any failure is
     * printed, and the progress loop still starts.
     */
    private void prepareAudioPlayer() {
        try {
            mediaPlayer.setDataSource(fileDescriptor);
            mediaPlayer.prepare();
            finalTime = mediaPlayer.getDuration();
            seekBar.setMax((int) finalTime);
            tvEnd.setText(millisecondsToString((int) finalTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created on the UI thread, the handler reposts the same runnable every 500 ms; it moves
        // the seek bar and start label only while playing and stops rescheduling once onDestroy
        // sets this field to null.
        audioProgressUpdateHandler = new Handler();
        audioProgressUpdateHandler.post(new Runnable() {
            @Override
            public void run() {
                if (audioProgressUpdateHandler == null) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    tvStart.setText(millisecondsToString(mediaPlayer.getCurrentPosition()));
                }
                audioProgressUpdateHandler.postDelayed(this, 500);
            }
        });
    }

    private void releaseAudioPlayer() {
        // After release the MediaPlayer must not be used, which is why onDestroy calls stopAudio
        // before this.
        mediaPlayer.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The access token is checked on each resume only when Base reports the login flag as "1".
        if (isLogedin().equals("1")) {
            checkAccessToken(AudioActivity.this);
        }

    }

    private void setClick() {
        llPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing keeps the position; starting also reveals the stop icon, which stopAudio
                // hides again.
                if (isPlaying) {
                    isPlaying = false;
                    mediaPlayer.pause();
                    ivPlayPause.setImageResource(R.drawable.play);
                } else {

                    isPlaying = true;
                    mediaPlayer.start();
                    ivStop.setVisibility(View.VISIBLE);
                    ivPlayPause.setImageResource(R.drawable.pause);
                }
            }
        });


        llStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAudio();
            }
        });

        // Reaching the end resets to the start through the same path as the stop button.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopAudio();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the user releases the thumb, not on every change; the progress
                // value is already in milliseconds.
                mediaPlayer.seekTo(seekBar.getProgress());

            }
        });
    }


    /**
     * Reads the audio path and title from the intent and copies the title into the app
     * controller's static notification field.
     */
    private void getData() {
        Intent intent = getIntent();
        audio = intent.getStringExtra("audio");
        title = intent.getStringExtra("title");
        DivineDriveAppController.strNotificationTitle = title;

        try {
            // The path read is the second "///"-separated part with a leading "/" added: for
            // "a///b/c" it is "/b/c". Without a "///", items[1] is out of range, the exception is
            // caught and nothing is decrypted, so fileDescriptor stays null.
            String[] items = audio.split("///");

            for (int i = 0; i < items.length; i++) {
                System.out.println("" + items[i]);
            }
            decrypt("/" + items[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The thread waits three seconds, then hands work to the UI thread, since the dialog
            // and views may only be touched there; the finally block runs this even if the sleep
            // is interrupted.
            new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {

                                        try {

                                            if (mProgressDialog.isShowing() && !isFinishing()) {
                                                mProgressDialog.dismiss();

                                            }
                                            llPlay.setVisibility(View.VISIBLE);


                                            audio = "file://" + audio;

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                        );
                    }
                }

            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    String Base64String = "";

    /**
     * Reads the whole encrypted file, decodes it with the key from EncryptDecryptUtils, keeps a
     * Base64 copy in a field and writes the plain bytes to a temporary file; returns the decoded
     * bytes, or null if any step throws.
     */
    private byte[] decrypt(String iSource) {
        byte[] iFileInByteArray = null;
        byte[] iDecryptedData = null;
        try {

            iFileInByteArray = FileUtils.readFile(iSource);
            String secKey = EncryptDecryptUtils.getInstance(AudioActivity.this).getSecretKey();
            iDecryptedData = EncryptDecryptUtils.decode(secKey, iFileInByteArray);

            Base64String = Base64.encodeToString(iDecryptedData, Base64.DEFAULT);
            writeBytesToFile(iDecryptedData);

            return iDecryptedData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


    FileDescriptor fileDescriptor;
    File file;
    FileInputStream fileInputStream;

    private void writeBytesToFile(byte[] decripted) {
        try {
            // The temporary file gets a generated name ending in ".mp3" in the app cache
            // directory; deleteOnExit backs up the explicit delete in onDestroy.
            file = File.createTempFile("temp", ".mp3", context.getCacheDir());

            file.deleteOnExit();
            FileOutputStream fileOuputStream = new FileOutputStream(file);
            fileOuputStream.write(decripted);
            fileOuputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (file != null) {
            try {


                // The stream is kept open in a field because its FileDescriptor is valid only
                // while the stream is open; onDestroy closes it. audio is switched to the
                // decrypted file's path.
                fileInputStream = new FileInputStream(file);
                audio = file.getAbsolutePath();
                fileDescriptor = fileInputStream.getFD();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    private void initilize() {
        ivPlayPause = (ImageView) findViewById(R.id.ivPlayPause);
        ivStop = (ImageView) findViewById(R.id.ivStop);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);

        tvStart = (TextView) findViewById(R.id.tvStart);
        tvEnd = (TextView) findViewById(R.id.tvEnd);

        llPlay = (LinearLayout) findViewById(R.id.llPlay);
        llStop = (LinearLayout) findViewById(R.id.llStop);
        // Both start hidden: the play control appears from the delayed thread, the stop icon on
        // first play.
        ivStop.setVisibility(View.GONE);
        llPlay.setVisibility(View.GONE);
        audioProgressUpdateHandler = null;

    }

    /**
     * Formats as mm:ss, adding hours only when nonzero: 3,725,000 ms gives hours 1, minutes 62 -
     * 60 = 2, seconds 3725 - 3720 = 5, so "01:02:05"; 185,000 ms gives "03:05".
     */
    private String millisecondsToString(int milliseconds) {
        long hours = TimeUnit.MILLISECONDS.toHours(milliseconds);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds));
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }


    /**
     * Minutes within the current hour: 3,725,000 ms yields 2.
     */
    private int getMinutes(int milliseconds) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds));
        return (int) minutes;
    }

    /**
     * Seconds within the current minute: 3,725,000 ms yields 5.
     */
    private int getSecond(int milliseconds) {

        long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds));
        return (int) seconds;
    }

    private void toolbaraction() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Title shown as a custom view in the action bar
        ActionBar actionBar = getSupportActionBar();
        final TextView titleTV = new TextView(AudioActivity.this);
        titleTV.setTypeface(Typeface.createFromAsset(getAssets(), "font/Samarkan_Normal.ttf"));
        titleTV.setText(title);
        titleTV.setTextColor(getResources().getColor(R.color.white));
        titleTV.setTextSize(24);

        actionBar.setCustomView(titleTV);
        // Setting the options to exactly DISPLAY_SHOW_CUSTOM hides the default title so only the
        // custom TextView shows; the next call adds the Up arrow back.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // Enabling Up / Back navigation
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            // This calls the inherited back handling directly, skipping this class's
            // onBackPressed, so stopAudio is not called here; onDestroy still calls it when the
            // activity is destroyed.
            super.onBackPressed();
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        stopAudio();

        finish();
    }

    /**
     * Leaves the player prepared and rewound rather than stopped, so play can start again without
     * another prepare; seeking is skipped when no duration was obtained. Labels reset to "00:00"
     * and the full duration.
     */
    private void stopAudio() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (finalTime > 0) {
            mediaPlayer.seekTo(0);
        }

        isPlaying = false;
        ivPlayPause.setImageResource(R.drawable.play);
        ivStop.setVisibility(View.GONE);
        String endTime = millisecondsToString((int) finalTime);
        tvStart.setText("00:00");
        tvEnd.setText(endTime);
        seekBar.setProgress(0);
    }

    @Override
    protected void onDestroy() {
        // stopAudio needs the player before release, and clearing the handler field ends the
        // progress loop at its next tick.
        stopAudio();
        audioProgressUpdateHandler = null;
        releaseAudioPlayer();
        try {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (file != null) {
            file.delete();
        }
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }


}
