/*
 * Drives the message, aha moment, score, confession and web-page screens under Robolectric, with
 * user 1 logged in before each test and the local server from AppTest started anew. Each test sets
 * up state by editing the JSON in server.data(), by pushing message ids through the messaging
 * service or by swapping in a fixed-status server, then launches a screen and lets settle() run
 * its callbacks. Results are read from the visible texts, the intents and services a screen
 * started, the latest dialog or toast, the pie chart's slices, the server's request log and the
 * app's local messages table. The private helpers at the end look up server records, build inputs
 * and hold the assertions that several tests share.
 */
package org.quadenex.divinedrive;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.quadenex.divinedrive.activity.ActWebUrls;
import org.quadenex.divinedrive.activity.AhamomentActivity;
import org.quadenex.divinedrive.activity.AudioActivity;
import org.quadenex.divinedrive.activity.ConfessionActivity;
import org.quadenex.divinedrive.activity.MessageDetailActivity;
import org.quadenex.divinedrive.activity.MessageListActivity;
import org.quadenex.divinedrive.activity.SpiritualScoreActivity;
import org.quadenex.divinedrive.activity.UpashakGroupScoreActivity;
import org.quadenex.divinedrive.activity.VideoActivity;
import org.quadenex.divinedrive.adapter.AhamomentsAdapter;
import org.quadenex.divinedrive.adapter.MessageListAdapter;
import org.quadenex.divinedrive.api.DivineDriveAPI;
import org.quadenex.divinedrive.api.DivineDriveAPIInterface;
import org.quadenex.divinedrive.db.DBHelper;
import org.quadenex.divinedrive.model.ActivityResponseSubmit;
import org.quadenex.divinedrive.model.ResultsList;
import org.quadenex.divinedrive.service.MediaDownloadService;
import org.quadenex.divinedrive.service.MyFirebaseMessagingService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages, aha moments, individual and group score, confession and the web page, against the stub server. */
public class MessagesScoresJobsTest extends AppTest {

    /**
     * The Robolectric application: source of permissions, resources, the shadow package manager
     * and the DBHelper instances below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loginFirstUser() {
        // User id "1" is the one that user(1) edits and that the posted aha moment's UserId must
        // carry.
        login("1");
    }

    // ------------------------------------------------------------------ messages

    @Test
    public void pushedMessagesAreStoredAndListed() {
        // Each push runs the messaging service and settles, so both messages are in the local
        // table before the list opens.
        push(1);
        push(2);
        MessageListActivity list = launch(MessageListActivity.class);
        ListView rows = list.findViewById(R.id.activity_messagelist_list);
        assertTrue(rows.getAdapter() instanceof MessageListAdapter);
        // The date texts come from the server records via message(), so the list must show
        // MessageSentOn exactly as the server sent it.
        assertEquals(Arrays.asList("Messages", "Welcome to Divine Drive", message(1, "MessageSentOn"),
                "Weekly Satsang", message(2, "MessageSentOn")), texts(list));

        // Position 1 is the second row; its intent must carry MessageId 2, so rows follow the
        // order in which the messages were pushed.
        rows.performItemClick(null, 1, 1);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("MessageId", 0));
    }

    @Test
    public void withoutMessagesTheListShowsTheEmptyState() {
        // Nothing was pushed, so the local table is empty and the list is hidden in favour of the
        // empty state.
        MessageListActivity list = launch(MessageListActivity.class);
        assertEquals(View.GONE, list.findViewById(R.id.activity_messagelist_list).getVisibility());
        assertEmptyState(list, "Messages", R.drawable.ic_message);
    }

    @Test
    public void messageDetailShowsTheMessageAndRecordsItsReadTime() {
        push(1);
        // Read straight from SQLite: the push sets the received time, while the read time stays
        // null until the detail screen opens.
        String received = stored("MessageReceivedDateTime", 1);
        assertNotNull(received);
        assertNull(stored("MessageReadDateTime", 1));

        MessageDetailActivity detail = launch(MessageDetailActivity.class, new Intent().putExtra("MessageId", 1));
        assertTrue(texts(detail).containsAll(Arrays.asList("Welcome to Divine Drive", "Mission Office",
                message(1, "MessageSentOn"), "Welcome! Your programme starts this week.",
                "Listen to the chant before tomorrow's prayer.")));
        // Opening the detail fills in the read time; the next line checks that the received time
        // is left untouched.
        assertNotNull(stored("MessageReadDateTime", 1));
        assertEquals(received, stored("MessageReceivedDateTime", 1));
    }

    @Test
    public void messageAttachmentsAreDownloadedThenOpen() throws Exception {
        // Granted before launch, because the next assertions expect the screen to have started the
        // download service while opening.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        push(1);
        push(2);

        // message 1: audio and image, shown once MediaDownloadService has fetched them
        MessageDetailActivity first = launch(MessageDetailActivity.class, new Intent().putExtra("MessageId", 1));
        // The audio button stays hidden until its file has been downloaded.
        assertFalse(first.findViewById(R.id.btnMessageAudio).isShown());
        // peek does not consume the started service, so runDownloads(first) can still take the
        // same intent with getNextStartedService.
        assertEquals("Message_Audio", shadowOf(first).peekNextStartedService().getStringExtra("coming_from"));
        runDownloads(first);

        first.findViewById(R.id.btnMessageAudio).performClick();
        Intent audio = shadowOf(first).getNextStartedActivity();
        assertEquals(AudioActivity.class.getName(), audio.getComponent().getClassName());
        // The local file name joins the coming_from value, the message id and the server's file
        // name, e.g. Message_Audio, 1 and chant.mp3.
        assertTrue(audio.getStringExtra("audio").matches("file:.*/Message_Audio-1-chant\\.mp3"));

        first.findViewById(R.id.btnMessageImage).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The image button's tag holds the downloaded path; a non-zero length shows that the file
        // was written, not just named.
        assertTrue(new File((String) first.findViewById(R.id.btnMessageImage).getTag()).length() > 0);

        // message 2: a video link, opened at once, and a document
        MessageDetailActivity second = launch(MessageDetailActivity.class, new Intent().putExtra("MessageId", 2));
        // The video is not downloaded: the player gets the server URL directly.
        second.findViewById(R.id.btnMessageVideo).performClick();
        Intent video = shadowOf(second).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/files/satsang.mp4", video.getStringExtra("videoID"));

        // Takes the service that the second screen started; the PDF path on 347 shows it is named
        // with the same Message_Audio prefix and id 2.
        runDownloads(second);
        second.findViewById(R.id.btnMessageDocument).performClick();
        Intent document = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, document.getAction());
        assertEquals("application/pdf", document.getType());
        assertTrue(document.getData().getPath().endsWith("/Message_Audio-2-guide.pdf"));
        assertEquals("content", document.getData().getScheme());     // other apps refuse a file:// URI
        // From here Robolectric starts only intents that some activity resolves, and none handles
        // PDFs, so the same click must toast.
        shadowOf(app).checkActivities(true);                          // and a phone may have no PDF viewer
        second.findViewById(R.id.btnMessageDocument).performClick();
        assertEquals("There is no PDF viewer installed.", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ aha moments

    @Test
    public void ahaMomentsListTheApprovedOnesWithTheirPosters() {
        // The list shows the poster's name and then the text of each approved moment, three in
        // all.
        AhamomentActivity aha = launch(AhamomentActivity.class);
        assertTrue(((ListView) aha.findViewById(R.id.list)).getAdapter() instanceof AhamomentsAdapter);
        assertEquals(Arrays.asList("Ahaa Moments",
                "Ravi Patel", "A stranger smiled back at my small kindness.",
                "Ravi Patel", "Silence showed me how much I usually rush.",
                "Arjun Sharma", "I felt deep peace during the morning prayer."), texts(aha));
    }

    @Test
    public void withoutApprovedMomentsAhaShowsTheEmptyState() {
        // Marking every moment Pending leaves none approved, which shows the screen filters on
        // Status rather than showing everything the server returns.
        for (JsonElement moment : server.data().getAsJsonArray("AhaaMoments")) {
            moment.getAsJsonObject().addProperty("Status", "Pending");
        }
        AhamomentActivity aha = launch(AhamomentActivity.class);
        assertEmptyState(aha, "Ahaa Moments", R.drawable.ic_nityakarma);
    }

    @Test
    public void anAhaMomentIsPostedAndAwaitsApproval() throws Exception {
        AhamomentActivity aha = launch(AhamomentActivity.class);
        // An empty answer must be refused locally: a toast and no saveOrUpdateAhaaMoments line in
        // the server log.
        answerPrompt(aha, "");
        assertEquals("Please input your Ahaa Moment!", ShadowToast.getTextOfLatestToast());
        assertFalse(requested("saveOrUpdateAhaaMoments"));

        // The offset makes the local hour 15 at any UTC hour: at 10:00 UTC it is (39 - 10) % 24 =
        // 5, GMT+5; at 20:00 UTC it is 19, and 20 + 19 = 39, which is 15 on the next day.
        TimeZone zone = TimeZone.getDefault(), afternoon = TimeZone.getTimeZone("GMT+" + (39 - LocalTime.now(ZoneOffset.UTC).getHour()) % 24);
        TimeZone.setDefault(afternoon);                               // where it is 15:00 now, which a 12-hour clock shows as 03
        // The default zone is restored in finally so that a failing post cannot leave later tests
        // in the shifted zone.
        try {
            answerPrompt(aha, "Gratitude turned my whole day around.");
        } finally {
            TimeZone.setDefault(zone);
        }
        // After a valid post the latest dialog is the confirmation, not the prompt.
        AlertDialog status = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your Ahaa moment is submitted for approval", ((TextView) status.findViewById(android.R.id.message)).getText().toString());
        // The server appends new moments, so the last array entry is the one just posted.
        JsonObject posted = last(server.data().getAsJsonArray("AhaaMoments"));
        assertEquals("Gratitude turned my whole day around.", posted.get("Moments").getAsString());
        assertEquals("Pending", posted.get("Status").getAsString());
        assertEquals(1, posted.get("UserId").getAsInt());
        // Parsed with a 24-hour HH in the same zone: a 12-hour hour of 03 would parse as 03:00,
        // twelve hours off and far outside the 60-second tolerance.
        SimpleDateFormat postedOn = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        postedOn.setTimeZone(afternoon);
        assertTrue(Math.abs(postedOn.parse(posted.get("PostedOnDate").getAsString()).getTime() - System.currentTimeMillis()) < 60000);

        // The confirmation's neutral button closes the screen.
        status.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();
        assertTrue(aha.isFinishing());
    }

    // ------------------------------------------------------------------ scores

    @Test
    public void individualScoreShowsTheServerScoresAndRisesAfterAResponse() throws Exception {
        SpiritualScoreActivity score = launch(SpiritualScoreActivity.class);
        // Server scores in slice order; 8 + 8 + 0 + 12 + 0 + 5 = 33 gives the total text checked
        // below.
        assertSlices(score, 8, 8, 0, 12, 0, 5);
        PieData data = ((PieChart) score.findViewById(R.id.piechart)).getData();
        assertEquals(Arrays.asList(color(R.color.green), color(R.color.blue), color(R.color.violet),
                color(R.color.dark_gray), color(R.color.yellow), color(R.color.red)), data.getDataSet().getColors());
        assertTrue(texts(score).contains("Total Score : 33"));

        // the MVK Challenge of today, rated 8 of 10, as DetailActivity submits it
        ActivityResponseSubmit response = new ActivityResponseSubmit();
        // Submitted through the app's own client; afterwards the MVK Challenge slice rises from 0
        // to 12 and the total from 33 to 45.
        response.setActivityId(105);
        response.setActivityDate(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        response.setActivityFeedbackText("");
        response.setActivityLevel("");
        response.setSelfRatingFeedback("8");
        response.setResponse("Accepted and done");
        // The server's JSON body, not only the HTTP status, carries StatusCode 200.
        assertEquals(200, api().saveOrUpdateActivityResponse("1", response).execute().body().get("StatusCode").getAsInt());

        // A new launch fetches the scores again, so it sees the stored response.
        score = launch(SpiritualScoreActivity.class);
        assertSlices(score, 8, 8, 12, 12, 0, 5);
        assertTrue(texts(score).contains("Total Score : 45"));
    }

    @Test
    public void scoreAnswerAfterTheScreenIsGoneIsDroppedAndItsLoaderClosed() {
        Dialog loader;
        synchronized (server) {                                       // the server answers once the screen is gone
            ActivityController<SpiritualScoreActivity> score = Robolectric.buildActivity(SpiritualScoreActivity.class).setup();
            // The loader is the dialog shown during setup; it is kept to check that it is
            // dismissed after the screen has been destroyed.
            loader = ShadowDialog.getLatestDialog();
            score.pause().stop().destroy();
        }
        // Only now can the answer be delivered, to a screen that no longer exists.
        settle();
        assertFalse(loader.isShowing());
    }

    @Test
    public void groupScoreClosesItsLoaderOnAnEmptyOrFailedAnswer() throws Exception {
        answerAll(204);                                               // success without a body
        // An empty 204 answer must lead to the empty state and a dismissed loader.
        assertEmptyState(launch(UpashakGroupScoreActivity.class), "Upashak Group Score", R.drawable.ic_milestone);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // answerAll stops the 204 server and points the app at a new one that fails every request.
        answerAll(500);
        launch(UpashakGroupScoreActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The toast text is the app's own string resource for a failed connection.
        assertEquals(app.getString(R.string.error_not_connecting_api), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void groupScoreShowsEachMemberOnItsOwnRow() {
        UpashakGroupScoreActivity group = launch(UpashakGroupScoreActivity.class);
        // Each member contributes its rank, name and score as three texts, in server order.
        assertEquals(Arrays.asList("Upashak Group Score", "1", "Ravi Patel", "56", "2", "Arjun Sharma", "33"), texts(group));
        RecyclerView list = group.findViewById(R.id.lstUpashakGroupScore);
        RecyclerView.Adapter adapter = list.getAdapter();

        // a RecyclerView may create several holders before it binds them; each row must keep its own views
        RecyclerView.ViewHolder first = adapter.createViewHolder(list, 0);
        // Both holders are created before either is bound; checking the first after binding the
        // second shows that their views are kept apart.
        RecyclerView.ViewHolder second = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(first, 0);
        adapter.bindViewHolder(second, 1);
        assertEquals(Arrays.asList("1", "Ravi Patel", "56"), rowTexts(first.itemView));
        assertEquals(Arrays.asList("2", "Arjun Sharma", "33"), rowTexts(second.itemView));
    }

    @Test
    public void withoutAGroupTheGroupScoreShowsTheEmptyState() {
        // A group id of 0 leaves the user without a group.
        user(1).addProperty("UpashakGroupId", 0);
        UpashakGroupScoreActivity group = launch(UpashakGroupScoreActivity.class);
        assertEquals(View.GONE, group.findViewById(R.id.lstUpashakGroupScore).getVisibility());
        assertEmptyState(group, "Upashak Group Score", R.drawable.ic_milestone);
    }

    // ------------------------------------------------------------------ confession and web page

    @Test
    public void aConfessionIsHandedToAMailApp() {
        shadowOf(app).checkActivities(true); // the host starts only what some app resolves
        ConfessionActivity confession = launch(ConfessionActivity.class);
        // An empty body is refused with the confession label as toast, and no intent is started.
        send(confession, "");
        assertEquals(app.getString(R.string.confession_label), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confession).getNextStartedActivity());

        // A mail activity registered for SENDTO with a mailto scheme, so that the confession's
        // intent resolves under checkActivities.
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.ComposeActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mailApp, filter);
        send(confession, "I was impatient with my brother today.");
        Intent mail = shadowOf(confession).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("I was impatient with my brother today.", mail.getStringExtra(Intent.EXTRA_TEXT));
        // Once the intent is handed on, the confession screen finishes.
        assertTrue(confession.isFinishing());

        // Without the mail activity the intent no longer resolves, and the screen shows a toast
        // instead of starting anything.
        shadowOf(app.getPackageManager()).removeActivity(mailApp);
        ConfessionActivity again = launch(ConfessionActivity.class);
        send(again, "Another one.");
        assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aWebPageShowsItsTitleAndHandsSpecialLinksOn() {
        String url = server.baseUrl() + "/files/guide.html";
        // The title and URL come from the intent extras.
        ActWebUrls page = launch(ActWebUrls.class, new Intent().putExtra("title", "Programme Guide").putExtra("url", url));
        assertTrue(texts(page).contains("Programme Guide"));
        WebView web = page.findViewById(R.id.webview01);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        assertNotNull(client);
        // PDF, mailto and tel links each leave the page as an intent with the matching action and
        // the link itself as data.
        assertLeaves(page, client, web, server.baseUrl() + "/files/guide.pdf", Intent.ACTION_VIEW);
        assertLeaves(page, client, web, "mailto:office@mail.example", Intent.ACTION_SENDTO);
        assertLeaves(page, client, web, "tel:+919876543210", Intent.ACTION_DIAL);

        // Even when no viewer exists the PDF link counts as handled: it returns true and shows a
        // toast.
        shadowOf(app).checkActivities(true);                          // no app on the phone views PDFs
        assertTrue(client.shouldOverrideUrlLoading(web, server.baseUrl() + "/files/guide.pdf"));
        assertEquals("There is no PDF viewer installed.", ShadowToast.getTextOfLatestToast());

        String next = server.baseUrl() + "/files/next.html";
        // A plain page returns false and starts nothing, yet the last loaded URL changes, so the
        // client loads it into the WebView itself.
        assertFalse(client.shouldOverrideUrlLoading(web, next));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void messagesExpireAfterTheirExpiryDay() {
        // Message 1 expired yesterday, message 2 expires today and must still be listed.
        expire(1, -1);
        expire(2, 0);
        push(1);
        push(2);
        MessageListActivity list = launch(MessageListActivity.class);
        assertEquals(Arrays.asList("Messages", "Weekly Satsang", message(2, "MessageSentOn")), texts(list));
        // DBHelper returns an object with id 0 for message 1, so the expired row is gone from the
        // table, not only hidden.
        assertEquals(0, new DBHelper(app).getMessageById(1).getMessageId());
        assertEquals(2, new DBHelper(app).getMessageById(2).getMessageId());
    }

    @Test
    public void scoreRowsMapToSlicesByNameAndTotalToItsText() {
        SpiritualScoreActivity score = launch(SpiritualScoreActivity.class);
        SpiritualScoreActivity.PlaceholderFragment fragment = (SpiritualScoreActivity.PlaceholderFragment)
                score.getSupportFragmentManager().findFragmentById(R.id.container);
        // any order and case; missing rows become empty slices; unknown rows are ignored
        fragment.setPieChartData(rows("total score", "40.5", "BONUS SCORE", "2", "Milestone", "20",
                "saadhana", "3.5", "Nityakram", "0", "Satsang", "99"));
        // Slice order is Nityakram 0, Bhaav Tarang and MVK Challenge missing so 0, Saadhana 3.5,
        // Milestone 20, Bonus 2; Satsang has no slice.
        assertSlices(score, 0, 0, 0, 3.5f, 20, 2);
        // The total is the "total score" row's own text, 40.5, not the slice sum 3.5 + 20 + 2 =
        // 25.5.
        assertTrue(texts(score).contains("Total Score : 40.5"));

        // slices below 1 get no label, the others their whole value
        PieData data = ((PieChart) score.findViewById(R.id.piechart)).getData();
        List<Entry> slices = data.getDataSet().getYVals();
        // Slice 0 holds 0, below 1, so it gets an empty label; slice 4 holds 20 and is labelled
        // "20".
        assertEquals("", data.getValueFormatter().getFormattedValue(0f, slices.get(0), 0, null));
        assertEquals("20", data.getValueFormatter().getFormattedValue(20f, slices.get(4), 0, null));
    }

    @Test
    public void inputOfOnlySpacesCountsAsEmpty() {
        AhamomentActivity aha = launch(AhamomentActivity.class);
        // Three spaces must be treated like the empty answer above.
        answerPrompt(aha, "   ");
        assertEquals("Please input your Ahaa Moment!", ShadowToast.getTextOfLatestToast());
        assertFalse(requested("saveOrUpdateAhaaMoments"));

        ConfessionActivity confession = launch(ConfessionActivity.class);
        // Spaces and a line break must be treated like an empty confession body.
        send(confession, " \n ");
        assertEquals(app.getString(R.string.confession_label), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confession).getNextStartedActivity());
    }

    @Test
    public void aMessageWithoutExpiryDateIsListedWithTheOthers() {
        // Without the field the message cannot be judged expired, and it must still appear.
        serverMessage(1).remove("MessageExpiredDate");
        push(1);
        push(2);
        MessageListActivity list = launch(MessageListActivity.class);
        assertEquals(Arrays.asList("Messages", "Welcome to Divine Drive", message(1, "MessageSentOn"),
                "Weekly Satsang", message(2, "MessageSentOn")), texts(list));
    }

    // ------------------------------------------------------------------ helpers

    /** The device's part of a push: the message's id handed to the messaging service as an intent. */
    private void push(int messageId) {
        // The extra is a string, as a data payload carries it, not an int.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("MessageId", String.valueOf(messageId));
        // Flags 0 and start id 1; onStartCommand gets the intent as it would from the system.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        // Lets the service's request to the server finish and its callbacks run before the caller
        // looks at the table.
        settle();
    }

    private JsonObject user(int id) {
        // Searches the live server data, so edits to the returned object change what the server
        // sends next.
        for (JsonElement u : server.data().getAsJsonArray("Users")) {
            if (u.getAsJsonObject().get("UserId").getAsInt() == id) {
                return u.getAsJsonObject();
            }
        }
        // A missing id fails the test at once instead of returning null.
        throw new AssertionError("no user " + id);
    }

    private JsonObject serverMessage(int id) {
        for (JsonElement m : server.data().getAsJsonArray("Messages")) {
            if (m.getAsJsonObject().get("MessageId").getAsInt() == id) {
                return m.getAsJsonObject();
            }
        }
        throw new AssertionError("no message " + id);
    }

    /**
     * The field is returned as the server's string, so tests compare against it without formatting
     * it themselves.
     */
    private String message(int id, String field) {
        return serverMessage(id).get(field).getAsString();
    }

    private void expire(int id, int dayOffset) {
        // Day offsets are relative to today: -1 gives yesterday's date, 0 today's, written as
        // dd-MM-yyyy.
        serverMessage(id).addProperty("MessageExpiredDate", LocalDate.now().plusDays(dayOffset).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
    }

    /** A column of the app's local messages table. */
    private String stored(String name, int messageId) {
        // The cursor is closed by try-with-resources; the column name is placed into the SQL as
        // given.
        try (Cursor c = new DBHelper(app).getReadableDatabase().rawQuery("select " + name + " from messages where MessageId = " + messageId, null)) {
            // Fails the test when no row with this id exists.
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }

    private static List<String> rowTexts(View row) {
        List<String> texts = new ArrayList<>();
        // Assumes every direct child of the row is a TextView; any other child would make the cast
        // throw.
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            texts.add(((TextView) ((ViewGroup) row).getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static void assertEmptyState(Activity activity, String title, int icon) {
        // The empty state replaces the details: llNoRecord visible, llDetail gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llNoRecord).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llDetail).getVisibility());
        assertEquals(title, ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        ImageView image = activity.findViewById(R.id.ivImg);
        assertTrue(image.isShown());
        // Compares the resource id that the image's drawable was created from, not its pixels.
        assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /** Opens the floating button's prompt, types the text and presses OK. */
    private static void answerPrompt(AhamomentActivity aha, String text) {
        // The floating button opens the input dialog, which is then the latest dialog.
        aha.findViewById(R.id.fabOpenToPostAhaMoments).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.editTextDialogUserInput)).setText(text);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settles so that a post to the server and its answer are processed before the caller
        // checks.
        settle();
    }

    private static void send(ConfessionActivity confession, String text) {
        ((EditText) confession.findViewById(R.id.editConfessionMailBody)).setText(text);
        // No settle here: callers check toasts and started activities right after the click.
        confession.findViewById(R.id.btnSendConfessionData).performClick();
    }

    private boolean requested(String endpoint) {
        // Any log line that contains "/" plus the endpoint counts as a request to it.
        for (String line : server.log()) {
            if (line.contains("/" + endpoint)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject last(com.google.gson.JsonArray array) {
        // Throws on an empty array, since index -1 does not exist.
        return array.get(array.size() - 1).getAsJsonObject();
    }

    private static DivineDriveAPIInterface api() {
        // Uses the app's own client, so the request goes to whatever base URL the app would use.
        return DivineDriveAPI.getClient().create(DivineDriveAPIInterface.class);
    }

    private int color(int id) {
        return app.getResources().getColor(id);
    }

    /** Slices in the app's order: Nityakram, Bhaav Tarang, MVK Challenge, Saadhana, Milestone, Bonus Score. */
    private static void assertSlices(Activity score, float... values) {
        // Checks the count first, so a missing or extra slice fails before values are compared.
        List<Entry> slices = ((PieChart) score.findViewById(R.id.piechart)).getData().getDataSet().getYVals();
        assertEquals(values.length, slices.size());
        for (int i = 0; i < values.length; i++) {
            // Values are compared within 0.001; each slice's x index must equal its position.
            assertEquals("slice " + i, values[i], slices.get(i).getVal(), 0.001f);
            assertEquals(i, slices.get(i).getXIndex());
        }
    }

    private static List<ResultsList> rows(String... nameValue) {
        List<ResultsList> rows = new ArrayList<>();
        // Arguments come in name/value pairs; rows("Milestone", "20") yields one row, while an odd
        // count throws on the missing value.
        for (int i = 0; i < nameValue.length; i += 2) {
            ResultsList row = new ResultsList();
            row.setActivityName(nameValue[i]);
            row.setScoreValue(nameValue[i + 1]);
            rows.add(row);
        }
        return rows;
    }

    private static void assertLeaves(Activity page, WebViewClient client, WebView web, String url, String action) {
        // The URL is used as the failure message, so a failing link is named in the report.
        assertTrue(url, client.shouldOverrideUrlLoading(web, url));
        Intent out = shadowOf(page).getNextStartedActivity();
        assertEquals(action, out.getAction());
        assertEquals(url, out.getDataString());
    }
}
