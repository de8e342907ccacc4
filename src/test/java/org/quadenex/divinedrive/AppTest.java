package org.quadenex.divinedrive;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.quadenex.divinedrive.activity.AudioActivity;
import org.quadenex.divinedrive.activity.HomeActivity;
import org.quadenex.divinedrive.activity.ProfileManagementActivity;
import org.quadenex.divinedrive.activity.SplashActivity;
import org.quadenex.divinedrive.server.DivineDriveServer;
import org.quadenex.divinedrive.service.MediaDownloadService;
import org.quadenex.divinedrive.util.EncryptDecryptUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app in Robolectric against a fresh stub server on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected DivineDriveServer server;
    private HttpServer blank;
    protected static SplashActivity splash;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, so every test gets its own server and tests
        // cannot clash on a port.
        server = DivineDriveServer.start(0);
        // This property is how the app is pointed at a server; answerAll overwrites it for the
        // rest of a test.
        System.setProperty("divinedrive.baseUrl", server.baseUrl());
        // a phone starts each run in a new process, but Robolectric keeps static fields between tests
        HomeActivity.sharedPreferences = DivineDriveAppController.getSP();
        // The editor is rebuilt from the new preferences so both statics refer to the same
        // instance.
        HomeActivity.editor = HomeActivity.sharedPreferences.edit();
        // The path is rebuilt from the current external storage directory, which can differ from
        // one test to the next.
        DivineDriveAppController.APP_SD_CARD_PATH = Environment.getExternalStorageDirectory() + "/" + DivineDriveAppController.strFolderName;
        DivineDriveAppController.strDicFullPath = DivineDriveAppController.APP_SD_CARD_PATH;
        ProfileManagementActivity.capturedProfileImagePath = "";
        AudioActivity.isPlaying = false;
        // Both singletons are cleared so no instance from an earlier test carries over into this
        // one.
        setStatic(Dexter.class, "instance", null);
        setStatic(EncryptDecryptUtils.class, "instance", null);
        setStatic(FileProvider.class, "sCache", new HashMap<>()); // it caches the test's external storage root
    }

    /**
     * getDeclaredField sees only fields declared on cls itself, private ones included, so an
     * inherited field is not found here.
     */
    public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @After
    public void stopServer() {
        server.stop();
        // blank is null unless answerAll ran during the test.
        stopBlank();
    }

    private void stopBlank() {
        if (blank != null) {
            blank.stop(0);
        }
    }

    /** Points the app at a server on this machine that answers every request with this status and no body. */
    public void answerAll(int status) throws Exception {
        // A second call in one test first stops the previous blank server.
        stopBlank();
        blank = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        blank.createContext("/", exchange -> {
            // A length of -1 sends no body at all, which the 204 case relies on.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        blank.start();
        // Only requests made after this line reach the blank server; startServer's URL is
        // replaced.
        System.setProperty("divinedrive.baseUrl", "http://127.0.0.1:" + blank.getAddress().getPort());
    }

    /** Gives the server time to answer and runs the callbacks that land on the main looper. */
    public static void settle() {
        // Ten rounds of 100 ms give the server about 1 s, and the looper is idled between sleeps
        // so callbacks posted meanwhile run.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // This runs whatever was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a logged-in user the way OTPInputActivity does. */
    public static void login(String userId) {
        // commit writes synchronously, so the login is in place before the next activity reads it.
        DivineDriveAppController.getSP().edit().putString("UserId", userId).putString("isLogedin", "1").commit();
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent());
    }

    /** The activity that the given one started last, launched for real. */
    public static Activity follow(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the queue; it gives null if nothing was
        // started, and open then fails.
        return open(shadowOf(from).getNextStartedActivity());
    }

    public static Activity open(Intent intent) throws Exception {
        // Only explicit intents work here, because the class name is taken from the intent's
        // component.
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Starts the launcher and waits for the screen that its threads open after about 3 s. */
    public static Intent afterSplash() throws InterruptedException {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // This polls for up to 100 × 100 ms, about 10 s, and returns null if the splash started
        // nothing by then.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    /** The OTP that the server's log (its stand-in for the SMS) last gave this number. */
    public String otp(String number) {
        String otp = null;
        // The whole log is scanned and the last match kept, so a resent OTP wins; the result is
        // null if the number never got one.
        for (String line : server.log()) {
            if (line.startsWith("OTP for " + number + ": ")) {
                // The code is the text after the last space of the line.
                otp = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return otp;
    }

    /** Every visible text of the activity's window, in order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** The host's part of a download: runs the MediaDownloadService that an activity started. */
    public static void runDownloads(Activity activity) throws Exception {
        runDownloads(shadowOf(activity).getNextStartedService());
    }

    public static MediaDownloadService runDownloads(Intent intent) throws Exception {
        MediaDownloadService service = Robolectric.buildIntentService(MediaDownloadService.class, intent).create().get();
        // onHandleIntent is protected, so it is called by reflection; the download then runs
        // synchronously on the test thread.
        Method onHandleIntent = MediaDownloadService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        onHandleIntent.invoke(service, intent);
        settle();
        return service;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false for a hidden view or any hidden ancestor, so a whole hidden subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out so the list holds only what a user can read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // The walk is depth first, with children in index order, so the texts follow the
            // layout's order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
