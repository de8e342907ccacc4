/*
 * Drives the app's activity and milestone screens end to end under Robolectric against a stub
 * server whose JSON data each test edits before acting. Every test logs in as user 1, then opens a
 * screen, taps rows and buttons, and checks the views, the rows DBHelper reads back, the responses
 * and log lines the server keeps, or the files written under external storage. The later tests pin
 * down the database, download, encryption and loading-dialog rules that those screens depend on.
 * The helpers at the end find fragments by class, force lists through layout so their view holders
 * exist, walk view trees for clickable views and radio buttons, and build dates relative to today
 * so local rows line up with the server's relative days.
 */
package org.quadenex.divinedrive;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.quadenex.divinedrive.activity.AudioActivity;
import org.quadenex.divinedrive.activity.DetailActivity;
import org.quadenex.divinedrive.activity.EarlierActivitiesFragment;
import org.quadenex.divinedrive.activity.MilestoneListActivity;
import org.quadenex.divinedrive.activity.MyActivity;
import org.quadenex.divinedrive.activity.PendingActivitiesFragment;
import org.quadenex.divinedrive.activity.TodayActivitiesFragment;
import org.quadenex.divinedrive.activity.VideoActivity;
import org.quadenex.divinedrive.db.DBHelper;
import org.quadenex.divinedrive.model.ActivityAttachments;
import org.quadenex.divinedrive.model.ActivityDetailAttachments;
import org.quadenex.divinedrive.model.MediaDownload;
import org.quadenex.divinedrive.model.MyEarlierActivities;
import org.quadenex.divinedrive.model.UserActivity;
import org.quadenex.divinedrive.service.MediaDownloadService;
import org.quadenex.divinedrive.util.EncryptDecryptUtils;
import org.quadenex.divinedrive.util.GeneralActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.jzvd.Jzvd;
import okhttp3.ResponseBody;
import okio.Okio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activity jobs, run through the app's own screens against the stub server. */
public class ActivityJobsTest extends AppTest {

    /**
     * Reference copies of the served files; downloaded, decrypted and picked images are compared
     * byte for byte against them.
     */
    private static final File FILES = new File("stubs/files");

    @Before
    public void logIn() {
        // Runs before every test; response() later reads the first user's responses, so the
        // logged-in user has to be that one.
        login("1");
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void activityListsShowTodayPendingAndEarlierRowsOfTheType() throws Exception {
        // Kept in a variable so the same object can be put back into the server's list after the
        // empty Today tab has been checked.
        JsonObject wave = activity(104);
        activities().remove(wave);                                    // nothing of Bhaav Tarang today
        copyActivity(108, 112, "Evening Bhajan", -1);                 // an open one from yesterday
        MyActivity my = open("Bhaav Tarang");
        // The tab labels are read in their shown order, so the assertion also fixes the order of
        // the three tabs.
        TabLayout tabs = my.findViewById(R.id.tablayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("TODAY", "PENDING FOR FEEDBACK", "EARLIER ACTIVITIES"), titles);

        // With no Bhaav Tarang row for today, the Today tab shows its empty-state block with the
        // title "Today" and the mask drawable; getCreatedFromResId reports which resource the
        // drawable was built from.
        View today = tab(my, TodayActivitiesFragment.class).getView();
        assertEquals(View.VISIBLE, today.findViewById(R.id.llNoRecord).getVisibility());
        assertEquals("Today", text(today, R.id.tvTitle));
        assertEquals(R.drawable.ic_mask, shadowOf(((ImageView) today.findViewById(R.id.ivImg)).getDrawable()).getCreatedFromResId());

        // Restoring activity 104 and adding a same-day copy gives the refresh two rows for today;
        // they are sorted because only their set is asserted, not their order.
        activities().add(wave);
        copyActivity(104, 111, "Song of Joy", 0);
        shadowOf(my).clickMenuItem(R.id.action_refresh);
        settle();
        List<String> todays = rows(list(my, TodayActivitiesFragment.class));
        Collections.sort(todays);
        assertEquals(Arrays.asList("Song of Joy", "Wave of Devotion"), todays);
        copyActivity(104, 113, "Morning Kirtan", 0);                  // assigned later: the next refresh shows it too
        shadowOf(my).clickMenuItem(R.id.action_refresh);
        settle();
        todays = rows(list(my, TodayActivitiesFragment.class));
        Collections.sort(todays);
        assertEquals(Arrays.asList("Morning Kirtan", "Song of Joy", "Wave of Devotion"), todays);

        // Pending rows show the title and the date as dd-MM-yyyy. Earlier rows add the score, for
        // example "Remembering Grace | <two days back> | 8".
        RecyclerView pending = list(my, PendingActivitiesFragment.class);
        assertEquals(Collections.singletonList("Evening Bhajan | " + dmy(-1)), rows(pending));
        RecyclerView earlier = list(my, EarlierActivitiesFragment.class);
        assertEquals(Collections.singletonList("Remembering Grace | " + dmy(-2) + " | 8"), rows(earlier));

        // A row still waiting for feedback opens with the response card visible, while a row from
        // the earlier list opens with it hidden.
        Activity answer = openRow(my, pending, 0);
        assertEquals("Evening Bhajan", text(answer, R.id.tvActDetailTitle));
        assertEquals(View.VISIBLE, answer.findViewById(R.id.cardForResponseOfActivity).getVisibility());
        Activity answered = openRow(my, earlier, 0);
        assertEquals("Remembering Grace", text(answered, R.id.tvActDetailTitle));
        assertEquals(View.GONE, answered.findViewById(R.id.cardForResponseOfActivity).getVisibility());
    }

    @Test
    public void detailTakesAFullResponseWithImageAndTheListsShowItsScore() throws Exception {
        // Storage and camera permissions are granted before the screen opens, so the detail screen
        // goes straight to its content instead of to the permission screen.
        grantPermissions();
        MyActivity my = open("Saadhana");

        DetailActivity chanting = (DetailActivity) openRow(my, list(my, TodayActivitiesFragment.class), 0);
        assertEquals("Chant the mantra 108 times.", text(chanting, R.id.tvActDetailDescription));
        assertEquals(Arrays.asList("Completed", "Half", "Skipped"), responseTypes(chanting));
        assertEquals(View.VISIBLE, chanting.findViewById(R.id.relRequiresSelfrating).getVisibility());
        // Each pair is a seek-bar value and the emoticon expected for it. For example, setting
        // progress to 5 must show "5" in the score label and the ic_happiness drawable.
        int[][] emoticons = {{2, R.drawable.ic_sad}, {5, R.drawable.ic_happiness}, {8, R.drawable.ic_happy}, {10, R.drawable.ic_veryhappy}};
        for (int[] rating : emoticons) {
            ((SeekBar) chanting.findViewById(R.id.seek1)).setProgress(rating[0]);
            assertEquals(String.valueOf(rating[0]), text(chanting, R.id.tvScore));
            ImageView emoticon = chanting.findViewById(R.id.imgActivityTypeEmotiocon);
            assertEquals(rating[1], shadowOf(emoticon.getDrawable()).getCreatedFromResId());
        }

        // The first pending Saadhana row is Silent Hour, which has no self-rating block, so the
        // response is made only of a type, a text and a photo.
        DetailActivity silence = (DetailActivity) openRow(my, list(my, PendingActivitiesFragment.class), 0);
        assertEquals("Silent Hour", text(silence, R.id.tvActDetailTitle));
        assertEquals(View.GONE, silence.findViewById(R.id.relRequiresSelfrating).getVisibility());
        choose(silence, "Completed");
        ((TextView) silence.findViewById(R.id.editSubmitActivityFeedback)).setText("Calm evening");
        // The returned path of the cropped photo is checked later against the tag of the response
        // image when the answered row is reopened.
        String image = takeWithCamera(silence);
        ImageView photo = silence.findViewById(R.id.imgActivityResponse);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertNotNull(photo.getDrawable());
        silence.findViewById(R.id.btnSubmitActivityFeedback).performClick();
        settle();

        // The response is stored under activity 107 and dated yesterday, the day of the pending
        // row, not today.
        JsonObject stored = response(107);
        assertEquals(day(-1), stored.get("ActivityDate").getAsString());
        assertEquals("Completed", stored.get("Response").getAsString());
        assertEquals("Calm evening", stored.get("ActivityFeedbackText").getAsString());
        assertEquals(10, stored.get("ScoreAchieved").getAsInt());
        assertEquals(1, stored.getAsJsonArray("Files").size());
        // The log must show a stored upload that matches this pattern, which means the photo
        // reached the server and not only the response fields.
        assertTrue(server.log().stream().anyMatch(l -> l.matches("Stored upload response-\\d+-1-.*\\(70 bytes\\)")));
        // The local row for 107 on yesterday's date is given the same score, so the lists can show
        // it without another fetch.
        assertEquals("10", localActivity(107, day(-1)).getScore());
        assertTrue(silence.isFinishing());

        // After reopening, the pending list is empty and the earlier list is newest first: Silent
        // Hour from yesterday with 10 comes before Scripture Reading from three days back with 12.
        MyActivity again = open("Saadhana");
        assertEquals(Collections.emptyList(), rows(list(again, PendingActivitiesFragment.class)));
        RecyclerView earlier = list(again, EarlierActivitiesFragment.class);
        assertEquals(Arrays.asList("Silent Hour | " + dmy(-1) + " | 10", "Scripture Reading | " + dmy(-3) + " | 12"), rows(earlier));
        // The row is opened twice so the response image must still be shown, with the same cropped
        // path as its tag, on a second open and not only on the first.
        for (int time = 1; time <= 2; time++) {
            Activity reopened = openRow(again, earlier, 0);
            assertEquals(View.VISIBLE, reopened.findViewById(R.id.imgActivityResponse).getVisibility());
            assertEquals(image, reopened.findViewById(R.id.imgActivityResponse).getTag());
        }
    }

    @Test
    public void attachmentsAreDownloadedIntoTheDivineDriveFoldersAndOpen() throws Exception {
        // Row 0 of the Nityakram Today tab is activity 101, the id whose attachments are queried
        // below.
        MyActivity my = open("Nityakram");
        DetailActivity prayer = (DetailActivity) openRow(my, list(my, TodayActivitiesFragment.class), 0);
        // Permissions are granted only after the detail screen has opened, so the screen it
        // started is the permission screen, and settle() lets the attachment fetch finish.
        grantPermissions();
        assertEquals("DexterActivity", follow(prayer).getClass().getSimpleName());   // the permission screen
        settle();
        assertEquals(4, new DBHelper(prayer).getActivityAttachments("101", "activity").size());

        ProgressBar bar = prayer.findViewById(R.id.progressBarDownloadingView);
        List<Integer> sent = new ArrayList<>(), shown = new ArrayList<>();
        // Every progress broadcast is recorded twice: the percentage it carries and the bar's
        // value at that moment. The two lists are equal only if the bar follows every message, and
        // the last message must report 100.
        LocalBroadcastManager.getInstance(prayer).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(((MediaDownload) intent.getParcelableExtra("download")).getNotiicationProgress());
                shown.add(bar.getProgress());
            }
        }, new IntentFilter(DetailActivity.MESSAGE_PROGRESS));
        runDownloads(prayer);
        assertTrue(sent.contains(100));
        assertEquals(sent, shown);
        assertEquals("File Download Complete", text(prayer, R.id.activity_detail_progressBarText));

        // Downloads land in the DivineDrive/Media subfolders by kind, named
        // prefix-activityId-sourceName. The document also carries the Activity_Audio prefix, as
        // asserted.
        File media = new File(Environment.getExternalStorageDirectory(), "DivineDrive/Media");
        File image = new File(media, "Images/Activity_Attachment-101-lotus.png");
        File audio = new File(media, "Audio/Activity_Audio-101-chant.mp3");
        File document = new File(media, "Documents/Activity_Audio-101-guide.pdf");
        assertArrayEquals(bytes(new File(FILES, "lotus.png")), bytes(image));
        assertArrayEquals(bytes(new File(FILES, "guide.pdf")), bytes(document));
        // The stored audio must differ from the source bytes; another test decodes such a file
        // with the app's secret key.
        assertFalse(Arrays.equals(bytes(new File(FILES, "chant.mp3")), bytes(audio)));
        List<String> paths = new ArrayList<>();
        new DBHelper(prayer).getActivityAttachments("101", "activity").forEach(a -> paths.add(a.getLocalAttachmentPath()));
        // The database paths follow the attachment order. The video keeps its remote URL because
        // it is never downloaded, while the other three point at the local files.
        assertEquals(Arrays.asList(image.getPath(), server.baseUrl() + "/files/satsang.mp4", audio.getPath(), document.getPath()), paths);

        // The audio and video buttons carry their local path and their remote URL as view tags,
        // which their click handlers then use.
        assertEquals(audio.getPath(), prayer.findViewById(R.id.btnAudioNormalAttachment).getTag());
        assertEquals(server.baseUrl() + "/files/satsang.mp4", prayer.findViewById(R.id.btnVideoLink).getTag());
        // Tapping the image shows a dialog whose content view's first child is an ImageView
        // holding a drawable.
        prayer.findViewById(R.id.imageCoordinateLayoutDetail).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        assertNotNull(((ImageView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0)).getDrawable());
        prayer.findViewById(R.id.btnNormalDocument).performClick();
        Intent view = shadowOf(prayer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The document is handed out as a content URI, and reading through the resolver must
        // return the same bytes as the file on disk, with the PDF MIME type.
        assertEquals("content", view.getData().getScheme());         // other apps refuse a file:// URI
        try (InputStream shared = prayer.getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals(bytes(document), shared.readAllBytes());
        }
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void audioAttachmentPlaysPausesSeeksStopsAndGoesBack() throws Exception {
        // Every media source the shadow player opens reports a length of 10000 ms with no
        // preparation delay, which is why the end label reads "00:10".
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        grantPermissions();
        MyActivity my = open("Nityakram");
        DetailActivity sunrise = (DetailActivity) openRow(my, list(my, EarlierActivitiesFragment.class), 0);
        runDownloads(sunrise);
        sunrise.findViewById(R.id.btnAudioNormalAttachment).performClick();
        // The AudioActivity is built from the intent the button tap started, so it gets exactly
        // the extras the detail screen put in.
        ActivityController<AudioActivity> screen = Robolectric.buildActivity(AudioActivity.class, shadowOf(sunrise).getNextStartedActivity()).setup();
        AudioActivity audio = screen.get();
        Thread.sleep(3000);                                           // it prepares the audio for three seconds
        settle();
        assertEquals(View.VISIBLE, audio.findViewById(R.id.llPlay).getVisibility());
        // While it plays, the audio lives decrypted in the cache directory as one .mp3 file that
        // is identical to the source.
        File[] decrypted = audio.getCacheDir().listFiles((dir, name) -> name.endsWith(".mp3"));
        assertEquals(1, decrypted.length);
        assertArrayEquals(bytes(new File(FILES, "chant.mp3")), bytes(decrypted[0]));
        assertEquals("00:10", text(audio, R.id.tvEnd));

        // The player is private to AudioActivity and is read through reflection so its shadow can
        // report state and raw position.
        ShadowMediaPlayer player = shadowOf((MediaPlayer) field(audio, "mediaPlayer"));
        SeekBar seekBar = audio.findViewById(R.id.seek_bar);
        audio.findViewById(R.id.llPlay).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // it updates every half second
        // After two seconds of playback the bar must have moved past 1500 ms but not beyond the
        // player's actual position.
        assertTrue(seekBar.getProgress() > 1500 && seekBar.getProgress() <= player.getCurrentPositionRaw());
        // The start label shows whole seconds, so progress 1800 gives "00:01"; this string form
        // only holds while the position stays below ten seconds.
        assertEquals("00:0" + seekBar.getProgress() / 1000, text(audio, R.id.tvStart));
        // Setting progress alone does not seek; the seek happens when the stop-tracking callback
        // is invoked, after which the player sits at exactly 6000 ms.
        seekBar.setProgress(6000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6000, player.getCurrentPositionRaw());
        audio.findViewById(R.id.llPlay).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());

        // Play again, then stop: the player must stop, rewind to 0 and reset the start label to
        // "00:00".
        audio.findViewById(R.id.llPlay).performClick();
        audio.findViewById(R.id.llStop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isReallyPlaying());
        assertEquals(0, player.getCurrentPositionRaw());
        assertEquals("00:00", text(audio, R.id.tvStart));

        audio.findViewById(R.id.llPlay).performClick();
        player.invokeCompletionListener();                            // it plays to its end, then a tap plays it again
        audio.findViewById(R.id.llPlay).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // Back must stop playback and finish the screen, and destroying it must delete the
        // decrypted cache copy.
        audio.onBackPressed();
        assertFalse(player.isReallyPlaying());
        assertTrue(audio.isFinishing());
        screen.destroy();
        assertEquals(0, audio.getCacheDir().listFiles((dir, name) -> name.endsWith(".mp3")).length);
    }

    @Test
    public void videoAttachmentStartsThePlayerAndBackOrPauseReleasesIt() throws Exception {
        grantPermissions();
        MyActivity my = open("MVK Challenge");
        DetailActivity kindness = (DetailActivity) openRow(my, list(my, TodayActivitiesFragment.class), 0);
        runDownloads(kindness);
        // The video button starts VideoActivity with the remote URL from its tag.
        kindness.findViewById(R.id.btnVideoLink).performClick();
        Intent intent = shadowOf(kindness).getNextStartedActivity();
        ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        Jzvd player = video.get().findViewById(R.id.player);
        // Once built, the player has the stub server's video URL, is preparing, and is registered
        // as the current Jzvd player.
        assertEquals(server.baseUrl() + "/files/satsang.mp4", player.jzDataSource.getCurrentUrl());
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        assertEquals(player, Jzvd.CURRENT_JZVD);

        // Back finishes the screen, and the pause that follows releases the player: the current
        // player is cleared and its state returns to normal.
        video.get().onBackPressed();
        assertTrue(video.get().isFinishing());
        video.pause();
        assertNull(Jzvd.CURRENT_JZVD);
        assertEquals(Jzvd.STATE_NORMAL, player.state);

        // An intent with only a title and no video URL shows the invalid-URL toast instead of
        // starting playback.
        launch(VideoActivity.class, new Intent().putExtra("title", "MVK Challenge"));
        assertEquals("Something went wrong due to invalid video URL", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void milestonesAreListedNewestFirstAndTakeAResponseWithImage() throws Exception {
        // The server's milestones are set aside and replaced by an empty array, so the list opens
        // empty, and they are restored before the refresh.
        JsonArray milestones = server.data().getAsJsonArray("Milestones");
        server.data().add("Milestones", new JsonArray());
        MilestoneListActivity list = launch(MilestoneListActivity.class);
        assertEquals(View.VISIBLE, list.findViewById(R.id.llNoRecord).getVisibility());
        assertEquals("Milestones", text(list, R.id.tvTitle));

        server.data().add("Milestones", milestones);
        shadowOf(list).clickMenuItem(R.id.action_refresh);
        settle();
        // This list sits directly in the activity and not in a tab, so it is laid out here so that
        // its rows can be read.
        RecyclerView rows = laidOut(list.findViewById(R.id.lstMilestones));
        assertEquals(Arrays.asList("Forty Days of Saadhana", "First Week Complete"), rows(rows));
        // The refresh also stores both milestones locally.
        assertEquals(2, new DBHelper(list).getAllMilestones().size());

        grantPermissions();
        // Row 1 in newest-first order is the older milestone, First Week Complete.
        DetailActivity week = (DetailActivity) openRow(list, rows, 1);
        assertEquals("Milestone", week.getIntent().getStringExtra("reference_type"));
        assertEquals("First Week Complete", text(week, R.id.tvActDetailTitle));
        assertEquals(Arrays.asList("Achieved", "Not achieved"), responseTypes(week));
        choose(week, "Achieved");
        pickFromGallery(week);
        week.findViewById(R.id.btnSubmitActivityFeedback).performClick();
        settle();

        // The milestone response is stored under id 201, dated three days back, and scored 20, and
        // its gallery photo is uploaded like the camera photo.
        JsonObject stored = response(201);
        assertEquals(day(-3), stored.get("ActivityDate").getAsString());
        assertEquals("Achieved", stored.get("Response").getAsString());
        assertEquals(20, stored.get("ScoreAchieved").getAsInt());
        assertEquals(1, stored.getAsJsonArray("Files").size());
        assertTrue(server.log().stream().anyMatch(l -> l.matches("Stored upload response-\\d+-1-.*\\(70 bytes\\)")));
    }

    // ------------------------------------------------------------------ the rules they rest on

    @Test
    public void generalActivityInsertsNewRowsUpdatesChangedOnesAndKeepsTheRest() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DBHelper db = new DBHelper(context);
        // The fetch runs for day 0 with type "All" and no loading dialog, and settle() lets its
        // answer be stored before the count is read.
        new GeneralActivity(context).fetchActivityDetails(0, day(0), "All", false);
        settle();
        assertEquals(7, db.getAllUserActivity().size());              // today's five, and 107 and 109 still open

        // One server row is renamed and a new one is added for today, so a second fetch must
        // update 101 in place, insert 111, and leave 102 as it was: seven rows become eight.
        activity(101).addProperty("ActivityTitle", "Morning Prayer and Silence");
        copyActivity(102, 111, "Night Reflection", 0);
        new GeneralActivity(context).fetchActivityDetails(0, day(0), "All", false);
        settle();
        assertEquals(8, db.getAllUserActivity().size());
        assertEquals("Morning Prayer and Silence", localActivity(101, day(0)).getActivityTitle());
        assertEquals("Night Reflection", localActivity(111, day(0)).getActivityTitle());
        assertEquals("Evening Gratitude", localActivity(102, day(0)).getActivityTitle());
    }

    @Test
    public void dbHelperFindsTodaysRowsByExactDateAndEarlierOnesByDay() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // Two Saadhana rows on today and yesterday and one Nityakram row today; a lookup by type
        // and exact date-time must return only the one row that matches both.
        db.insertActivity(Arrays.asList(row(new UserActivity(), 1, "Saadhana", 0), row(new UserActivity(), 2, "Saadhana", -1),
                row(new UserActivity(), 3, "Nityakram", 0)));
        assertEquals(Collections.singletonList(1), ids(db.getDataBeforeDate("Saadhana", day(0) + " 12:00:00")));
        assertEquals(Collections.singletonList(2), ids(db.getDataBeforeDate("Saadhana", day(-1) + " 12:00:00")));

        db.insertEarlierActivity(Arrays.asList(row(new MyEarlierActivities(), 4, "Saadhana", -3), row(new MyEarlierActivities(), 5, "Saadhana", -1),
                row(new MyEarlierActivities(), 6, "Saadhana", -1), row(new MyEarlierActivities(), 7, "Saadhana", 0),
                row(new MyEarlierActivities(), 8, "Nityakram", -2)));
        // Row 5 is inserted a second time with the same day.
        db.insertEarlierActivity(Collections.singletonList(row(new MyEarlierActivities(), 5, "Saadhana", -1)));
        List<String> dates = new ArrayList<>();
        // The earlier list gives one entry per date, newest first, and leaves out today's row 7
        // and the other type's row 8. Yesterday appears once although it holds rows 5 and 6.
        db.getEarlierActivities("Saadhana", day(0) + " 12:00:00").forEach(a -> dates.add(a.getActivityDate()));
        assertEquals(Arrays.asList(day(-1) + " 12:00:00", day(-3) + " 12:00:00"), dates);
        // The rows of a single day are returned by that exact date-time and type, and the repeated
        // insert of 5 does not yield a second 5.
        assertEquals(Arrays.asList(5, 6), ids(db.getEarlierDateWiseActivities(day(-1) + " 12:00:00", "Saadhana")));
    }

    @Test
    public void feedbackWithoutAResponseTypeIsNotSent() throws Exception {
        grantPermissions();
        MyActivity my = open("Nityakram");
        DetailActivity prayer = (DetailActivity) openRow(my, list(my, TodayActivitiesFragment.class), 0);
        ((TextView) prayer.findViewById(R.id.editSubmitActivityFeedback)).setText("Felt calm");
        ((SeekBar) prayer.findViewById(R.id.seek1)).setProgress(9);
        // A text and a rating are filled in but no response type is chosen, so submitting must
        // show a toast and stay on the screen.
        prayer.findViewById(R.id.btnSubmitActivityFeedback).performClick();
        settle();
        assertEquals("Please choose response type", ShadowToast.getTextOfLatestToast());
        // No save request appears in the server log and no response is stored.
        assertTrue(server.log().stream().noneMatch(l -> l.contains("saveOrUpdateActivityResponse")));
        assertNull(response(101));
        assertFalse(prayer.isFinishing());
    }

    @Test
    public void onlyFilesNotYetOnDiskAreQueuedForDownloadAndNeverVideoLinks() throws Exception {
        grantPermissions();
        MyActivity my = open("Nityakram");
        DetailActivity prayer = (DetailActivity) openRow(my, list(my, TodayActivitiesFragment.class), 0);
        // Opening the detail starts the download service, and its intent carries the files to
        // fetch and the activity id.
        Intent download = shadowOf(prayer).getNextStartedService();
        List<ActivityDetailAttachments> rows = new DBHelper(prayer).getActivityAttachments("101", "activity");
        assertEquals("URL_Video", rows.get(1).getType());                // the video link is listed before real files
        List<String> queued = new ArrayList<>();
        for (ActivityAttachments a : (List<ActivityAttachments>) download.getSerializableExtra("fileURLs")) {
            // Each queued file is keyed by the attachment row id in its activity id field, so the
            // expected list names the ids of rows 0, 2 and 3 and skips the video at 1.
            queued.add(a.getDownloadURL().replace(server.baseUrl() + "/files/", "") + " row " + a.getActivityId());
        }
        assertEquals(Arrays.asList("lotus.png row " + rows.get(0).getId(), "chant.mp3 row " + rows.get(2).getId(),
                "guide.pdf row " + rows.get(3).getId()), queued);
        assertEquals("101", download.getStringExtra("activityId"));
        runDownloads(download);

        // Once all three files are on disk, reopening must start no service and must show the
        // document button at once.
        DetailActivity reopened = (DetailActivity) openRow(my, list(my, TodayActivitiesFragment.class), 0);
        assertNull(shadowOf(reopened).getNextStartedService());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.btnNormalDocument).getVisibility());
    }

    @Test
    public void audioIsEncryptedAndDecryptedWithAKeyKeptAcrossRuns() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] chant = bytes(new File(FILES, "chant.mp3"));
        String key = EncryptDecryptUtils.getInstance(context).getSecretKey();
        byte[] encrypted = EncryptDecryptUtils.encode(key, chant);
        assertFalse(Arrays.equals(chant, encrypted));

        // The key read after the singleton is reset must equal the first one, and decoding with it
        // must restore the original bytes.
        setStatic(EncryptDecryptUtils.class, "instance", null);       // the next run of the app
        assertEquals(key, EncryptDecryptUtils.getInstance(context).getSecretKey());
        assertArrayEquals(chant, EncryptDecryptUtils.decode(EncryptDecryptUtils.getInstance(context).getSecretKey(), encrypted));
    }

    @Test
    public void todayKeepsItsRowsAndClosesItsLoaderOnAnEmptyOrFailedAnswer() throws Exception {
        // The rows shown for a normal answer are captured first and compared after the empty and
        // failed answers.
        List<String> todays = rows(list(open("Saadhana"), TodayActivitiesFragment.class));
        answerAll(204);                                               // success without a body
        assertEquals(todays, rows(list(open("Saadhana"), TodayActivitiesFragment.class)));
        answerAll(500);
        MyActivity my = open("Saadhana");
        shadowOf(my).clickMenuItem(R.id.action_refresh);
        settle();
        // The failed refresh must close the fragment's private progress dialog, which is read by
        // reflection, while the rows already shown stay.
        assertFalse(((Dialog) field(tab(my, TodayActivitiesFragment.class), "mProgressDialog")).isShowing());
        assertEquals(todays, rows(list(my, TodayActivitiesFragment.class)));
    }

    @Test
    public void detailSurvivesAnAnswerWithoutAttachmentsAndStopsListeningOnceClosed() throws Exception {
        grantPermissions();
        MyActivity my = open("Nityakram");
        RecyclerView today = list(my, TodayActivitiesFragment.class);
        // The empty answer is set up after the list has loaded, so only the detail screen's own
        // fetch gets it.
        answerAll(204);
        clickable(today.findViewHolderForAdapterPosition(0).itemView).performClick();
        ActivityController<DetailActivity> prayer = Robolectric.buildActivity(DetailActivity.class, shadowOf(my).getNextStartedActivity()).setup();
        settle();
        TextView progress = prayer.get().findViewById(R.id.activity_detail_progressBarText);
        String shown = progress.getText().toString();
        // The screen is destroyed before the broadcast is sent synchronously. An unchanged label
        // shows the closed screen no longer reacts to progress messages.
        prayer.destroy();
        LocalBroadcastManager.getInstance(my).sendBroadcastSync(new Intent(DetailActivity.MESSAGE_PROGRESS).putExtra("download", new MediaDownload()));
        assertEquals(shown, progress.getText().toString());
    }

    @Test
    public void updatesChangeOnlyTheActivitysRowOfThatDayInItsOwnTable() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // Id 1 appears on two days in each table. An update must change only the row whose date
        // matches the object passed in, and only in that object's table.
        db.insertActivity(Arrays.asList(row(new UserActivity(), 1, "Saadhana", 0), row(new UserActivity(), 1, "Saadhana", -1)));
        db.insertEarlierActivity(Arrays.asList(row(new MyEarlierActivities(), 1, "Saadhana", -2), row(new MyEarlierActivities(), 1, "Saadhana", -3)));
        UserActivity today = row(new UserActivity(), 1, "Saadhana", 0);
        MyEarlierActivities earlier = row(new MyEarlierActivities(), 1, "Saadhana", -2);
        today.setActivityTitle("Renamed");
        earlier.setActivityTitle("Renamed");
        db.updateActivity(1, today);
        db.updateEarlierActivity(1, earlier);
        assertEquals("Renamed", localActivity(1, day(0)).getActivityTitle());
        assertEquals("Activity 1", localActivity(1, day(-1)).getActivityTitle());
        assertEquals("Renamed", db.getEarlierDateWiseActivities(day(-2) + " 12:00:00", "Saadhana").get(0).getActivityTitle());
        assertEquals("Activity 1", db.getEarlierDateWiseActivities(day(-3) + " 12:00:00", "Saadhana").get(0).getActivityTitle());
    }

    @Test
    public void fetchedActivitiesAreHandedBackAndTheLoadingDialogClosesOnAnyAnswer() {
        Context context = RuntimeEnvironment.getApplication();
        // The returned list is checked after settle(), so it must hold the seven fetched rows once
        // the answer has been handled.
        List<UserActivity> fetched = new GeneralActivity(context).fetchActivityDetails(0, day(0), "All", false);
        settle();
        assertNotNull(fetched);
        assertEquals(7, fetched.size());

        activities().add(new JsonObject());                           // a row without a date: the server answers 500
        // With the dialog flag set, a loading dialog shows at once and must close when the failed
        // answer arrives.
        new GeneralActivity(context).fetchActivityDetails(0, day(0), "All", true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anAudioFileFollowedByAFailedDownloadIsEncryptedOnce() throws Exception {
        // Two audio attachments for activity 101: the first is served, the second is not.
        ArrayList<ActivityAttachments> files = new ArrayList<>();
        for (String name : new String[] {"chant.mp3", "notes.txt"}) {          // the second is not on the server
            ActivityAttachments file = new ActivityAttachments();
            file.setDownloadURL(server.baseUrl() + "/files/" + name);
            files.add(file);
        }
        runDownloads(new Intent().putExtra("fileURLs", files).putExtra("coming_from", "Activity_Audio").putExtra("activityId", "101"));
        File audio = new File(Environment.getExternalStorageDirectory(), "DivineDrive/Media/Audio/Activity_Audio-101-chant.mp3");
        String key = EncryptDecryptUtils.getInstance(RuntimeEnvironment.getApplication()).getSecretKey();
        // A single decode must restore the source, so the failure of the second file must not run
        // the first file's encryption again.
        assertArrayEquals(bytes(new File(FILES, "chant.mp3")), EncryptDecryptUtils.decode(key, bytes(audio)));
    }

    @Test
    public void aDownloadCutOffMidwayLeavesNoFileAndOneOfAFractionOfMegabytesCompletesInAnyLocale() throws Exception {
        // An empty file list runs no download; it is used only to get a service instance whose
        // private method is called directly.
        Intent intent = new Intent().putExtra("fileURLs", new ArrayList<ActivityAttachments>())
                .putExtra("coming_from", "Activity_Audio").putExtra("activityId", "101");
        MediaDownloadService service = runDownloads(intent);
        // downloadFile is private and is reached by reflection with the body, the source URL and
        // an index.
        Method download = MediaDownloadService.class.getDeclaredMethod("downloadFile", ResponseBody.class, String.class, int.class);
        download.setAccessible(true);
        InputStream cut = new InputStream() {                 // the connection drops after 100 of 1000 bytes
            int sent;
            @Override
            public int read() throws IOException {
                if (sent++ >= 100) {
                    throw new IOException("Connection reset");
                }
                return 0;
            }
        };
        // The body declares 1000 bytes but fails after 100, and no file may remain under the name
        // derived from the URL.
        download.invoke(service, ResponseBody.create(null, 1000, Okio.buffer(Okio.source(cut))), server.baseUrl() + "/files/cut.pdf", 0);
        File documents = new File(Environment.getExternalStorageDirectory(), "DivineDrive/Media/Documents");
        assertFalse(new File(documents, "Activity_Audio-101-cut.pdf").exists());

        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);             // "1,5" MB
        try {
            // The body is exactly 1.5 MiB, a size whose megabyte figure has a fraction, and it
            // must be written in full under the German locale. The locale is restored in finally
            // so later tests are not affected.
            download.invoke(service, ResponseBody.create(null, new byte[1536 * 1024]), server.baseUrl() + "/files/big.pdf", 0);
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(1536 * 1024, new File(documents, "Activity_Audio-101-big.pdf").length());
    }

    // ------------------------------------------------------------------ helpers

    private MyActivity open(String type) {
        // The activity type extra selects which activity rows MyActivity loads.
        return launch(MyActivity.class, new Intent().putExtra("ActivityType", type));
    }

    /**
     * Returns the first fragment of the given class among the screen's support fragments. It fails
     * the test with the class name if none is attached.
     */
    private static Fragment tab(Activity my, Class<? extends Fragment> tab) {
        for (Fragment f : ((FragmentActivity) my).getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(tab.getSimpleName() + " is not shown");
    }

    private static RecyclerView list(Activity my, Class<? extends Fragment> tab) {
        // The list is laid out before it is returned, because findViewHolderForAdapterPosition
        // only finds holders for rows that have been laid out.
        return laidOut(tab(my, tab).getView().findViewById(R.id.recyclerview));
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // The fixed 480 by 4000 bounds are tall enough for every row these tests create to be
        // bound at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** The texts of each shown row, joined with " | ". */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // A hidden list or one with no adapter yields an empty list, which is how an empty tab is
        // compared with emptyList().
        for (int i = 0; list.isShown() && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            rows.add(String.join(" | ", texts(list.findViewHolderForAdapterPosition(i).itemView)));
        }
        return rows;
    }

    /** Taps the row (its view that listens for clicks) and launches the screen it starts. */
    private static Activity openRow(Activity host, RecyclerView list, int position) throws Exception {
        // The click goes to the first view in the row that has a listener, which may be a child
        // and not the row itself.
        clickable(list.findViewHolderForAdapterPosition(position).itemView).performClick();
        return follow(host);
    }

    private static View clickable(View view) {
        // Searched depth first, with the view itself checked before its children; null when no
        // view in the tree listens for clicks.
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(Object in, int id) {
        // Takes either an Activity or a View as the root, so the same helper reads screens and
        // list rows.
        View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static List<String> responseTypes(Activity detail) {
        List<String> types = new ArrayList<>();
        // The labels come in tree order, so the assertions also fix the order in which the
        // response types are offered.
        for (RadioButton button : radioButtons(detail.findViewById(R.id.radiogroupForResponseTypes))) {
            types.add(button.getText().toString());
        }
        return types;
    }

    private static void choose(Activity detail, String type) {
        // Clicks every radio button whose label equals the type; a type that is not offered clicks
        // nothing.
        for (RadioButton button : radioButtons(detail.findViewById(R.id.radiogroupForResponseTypes))) {
            if (button.getText().toString().equals(type)) {
                button.performClick();
            }
        }
    }

    /**
     * Collects radio buttons in pre-order across nested groups, so buttons inside inner layouts
     * are found too.
     */
    private static List<RadioButton> radioButtons(View view) {
        List<RadioButton> buttons = new ArrayList<>();
        if (view instanceof RadioButton) {
            buttons.add((RadioButton) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            buttons.addAll(radioButtons(((ViewGroup) view).getChildAt(i)));
        }
        return buttons;
    }

    private static void grantPermissions() {
        // Granted on the application, so every screen opened afterwards sees storage and camera
        // access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Picks a photo in the gallery for the response; returns the path of the cropped image. */
    private static String pickFromGallery(Activity detail) throws Exception {
        detail.findViewById(R.id.btnActivityResponseImageCropButton).performClick();
        // The second option of the chooser dialog starts the gallery pick, whose result is then
        // handed back with the photo's file URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvTwo).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        File photo = new File(Environment.getExternalStorageDirectory(), "Pictures/lotus.png");
        photo.getParentFile().mkdirs();
        // Files.copy fails if the target already exists, so this runs at most once per test.
        Files.copy(new File(FILES, "lotus.png").toPath(), photo.toPath());
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return crop(detail);
    }

    /** Takes the response photo with the camera, which writes it behind the URI it is handed; returns the cropped image's path. */
    private static String takeWithCamera(Activity detail) throws Exception {
        detail.findViewById(R.id.btnActivityResponseImageCropButton).performClick();
        // The first option of the chooser dialog starts the camera, and the intent must be an
        // image-capture request with an output URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOne).performClick();
        Intent camera = shadowOf(detail).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri target = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = detail.getContentResolver().openOutputStream(target)) {
            Files.copy(new File(FILES, "lotus.png").toPath(), out);
        }
        // The photo has already been written to the output URI, so the result intent carries no
        // data.
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, new Intent());
        return crop(detail);
    }

    /** Runs the crop stand-in that the activity started and hands its result back. */
    private static String crop(Activity detail) throws Exception {
        // Peeked, not taken, so that follow() can still launch the same request, and the request
        // is then used to route the cropper's result back.
        Intent request = shadowOf(detail).peekNextStartedActivity();
        Activity cropper = follow(detail);
        Intent result = shadowOf(cropper).getResultIntent();
        shadowOf(detail).receiveResult(request, shadowOf(cropper).getResultCode(), result);
        // The cropped file's path is read from the crop result by the cropping library's own
        // parser.
        Uri cropped = CropImage.getActivityResult(result).getUri();
        return cropped.getPath();
    }

    private JsonArray activities() {
        // The live array in the server's data, so edits made through it change what the server
        // answers.
        return server.data().getAsJsonArray("Activities");
    }

    private JsonObject activity(int id) {
        for (JsonElement a : activities()) {
            if (a.getAsJsonObject().get("ActivityId").getAsInt() == id) {
                return a.getAsJsonObject();
            }
        }
        // Returns null when no activity has the id.
        return null;
    }

    /** Adds to the server a copy of an activity under another id, title and day. */
    private void copyActivity(int id, int newId, String title, int dayOffset) {
        // A deep copy, so changing its id, title and date leaves the source activity untouched.
        JsonObject copy = activity(id).deepCopy();
        copy.addProperty("ActivityId", newId);
        copy.addProperty("ActivityTitle", title);
        copy.addProperty("Date", day(dayOffset));
        activities().add(copy);
    }

    /** User 1's stored response to an activity or milestone, or null. */
    private JsonObject response(int id) {
        // Looks only in the first user's responses.
        for (JsonElement r : server.data().getAsJsonArray("Users").get(0).getAsJsonObject().getAsJsonArray("Responses")) {
            if (r.getAsJsonObject().get("ActivityId").getAsInt() == id) {
                return r.getAsJsonObject();
            }
        }
        return null;
    }

    private static UserActivity localActivity(int id, String day) {
        for (Map<String, String> row : new DBHelper(RuntimeEnvironment.getApplication()).getAllUserActivityById(id)) {
            // Local rows keep the date with a noon time, so the day is matched as day plus "
            // 12:00:00". Only the title and score are copied into the returned object.
            if (row.get("activity_date").equals(day + " 12:00:00")) {
                UserActivity a = new UserActivity();
                a.setActivityTitle(row.get("activity_title"));
                a.setScore(row.get("activity_score"));
                return a;
            }
        }
        return null;
    }

    /**
     * Works for both tables because MyEarlierActivities is a UserActivity. Every row is dated at
     * noon with a title of "Activity <id>", which later assertions compare against.
     */
    private static <T extends UserActivity> T row(T a, int id, String type, int dayOffset) {
        a.setActivityId(id);
        a.setActivityType(type);
        a.setActivityTitle("Activity " + id);
        a.setActivityDate(day(dayOffset) + " 12:00:00");
        a.setWeekNo("1");
        a.setProgramId("1");
        return a;
    }

    private static List<Integer> ids(List<? extends UserActivity> activities) {
        List<Integer> ids = new ArrayList<>();
        activities.forEach(a -> ids.add(a.getActivityId()));
        return ids;
    }

    private static String day(int offset) {
        // ISO form, year-month-day, which is the form the server data and local dates use.
        return LocalDate.now().plusDays(offset).toString();
    }

    private static String dmy(int offset) {
        // Day-month-year with dashes, as the pending and earlier rows display dates.
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    private static Object field(Object in, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so the field must be declared
        // there and not in a superclass.
        Field f = in.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(in);
    }
}
