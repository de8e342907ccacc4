/*
 * Holds app-wide constants and static helpers, and keeps the running Application object in a
 * static field so the helpers can reach a Context without one being passed in. onCreate must run
 * before getInstance or getSP give anything usable. The path fields are computed once, when the
 * class loads.
 */
package org.quadenex.divinedrive;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DivineDriveAppController extends Application {

    public static String strSuccess = "Success";
    public static String APP_MODE_DEVELOPMENT = "Development";
    /**
     * Chosen once at class load from BuildConfig.DEBUG: debug builds get APP_MODE_DEVELOPMENT and
     * all others get the production label.
     */
    public static String APP_MODE = BuildConfig.DEBUG ? APP_MODE_DEVELOPMENT : "Production";
    public static String strNotificationTitle = "Divine Drive";
    public static String strFolderName = "DivineDrive";
    public static String APP_SD_CARD_PATH = Environment.getExternalStorageDirectory() + "/" + strFolderName;
    /**
     * Starts equal to APP_SD_CARD_PATH. Being public and not final, any code can reassign it
     * later.
     */
    public static String strDicFullPath = APP_SD_CARD_PATH;

    private static DivineDriveAppController mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static DivineDriveAppController getInstance() {
        return mInstance;
    }

    public static SharedPreferences getSP() {
        // mInstance stays null until onCreate has run, so a call before then throws
        // NullPointerException.
        return mInstance.getSharedPreferences("DivineDrive", Context.MODE_PRIVATE);
    }

    public static void createFolder() {
        // The empty suffix creates the root folder first. mkdirs also creates missing parents, and
        // its false result for a folder that already exists is ignored.
        for (String folder : new String[]{"", "/Media/Images", "/Media/Audio", "/Media/Documents"}) {
            new File(Environment.getExternalStorageDirectory() + "/" + strFolderName + folder).mkdirs();
        }
    }

    public static boolean isInternetAvail(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, and that case counts as
        // offline.
        return info != null && info.isConnected();
    }

    public static void setFabricCrashlytics() {
        // Crashlytics is not part of this build: nothing is reported.
        showLog("DivineDriveAppController", "crash reporting is off");
    }

    public static void showLog(String tag, String msg) {
        // Release builds drop the message entirely.
        if (BuildConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }
}
