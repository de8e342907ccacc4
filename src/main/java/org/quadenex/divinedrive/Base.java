/*
 * Shared helpers for the app's screens: reads of the logged-in user's stored values, a network
 * check, keyboard hiding, and two server calls that can end the session. checkAccessToken and
 * baseLogout both run asynchronously through Retrofit. On their logout path both call clearLogin,
 * which empties the store and opens the phone-number screen as a fresh task.
 */
package org.quadenex.divinedrive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import org.quadenex.divinedrive.activity.PhoneNumberInputActivity;
import org.quadenex.divinedrive.api.DivineDriveAPI;
import org.quadenex.divinedrive.api.DivineDriveAPIInterface;
import org.quadenex.divinedrive.model.CheckAccessToken;
import org.quadenex.divinedrive.model.UserLogout;

import java.io.File;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the app's screens. Its stored-value methods read DivineDriveAppController.getSP(),
 * so a plain new Base() that is never attached works as well.
 */
public class Base extends AppCompatActivity {

    /** A content:// URI of the FileProvider for a file of the app's external storage, to hand to other apps or the camera. */
    public Uri getFileProviderUri(File file) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this authority. The receiving app can read the URI only if the intent
        // carries FLAG_GRANT_READ_URI_PERMISSION, as the document case in MessageDetailActivity
        // adds.
        return FileProvider.getUriForFile(this, "org.quadenex.divinedrive.fileprovider", file);
    }

    public String getStoredUserId() {
        // Returns "" when no user is stored, including after clearLogin has emptied the store; the
        // server calls below send that value as it is.
        return DivineDriveAppController.getSP().getString("UserId", "");
    }

    public String isLogedin() {
        // A string, not a boolean: callers compare it with "1", and "" means not logged in.
        return DivineDriveAppController.getSP().getString("isLogedin", "");
    }

    /**
     * Like the other getters here, this returns "" for a missing key rather than null.
     */
    public String getVerifiedPhoneNumber() {
        return DivineDriveAppController.getSP().getString("PhoneNumber", "");
    }

    public String getDEVICEIMEI() {
        return DivineDriveAppController.getSP().getString("IMEI", "");
    }

    public String getOSVersion() {
        return DivineDriveAppController.getSP().getString("OSVersion", "");
    }

    /** The push token, stored by MyFirebaseInstanceIDService in the default preferences. */
    public String getRegistrationId() {
        // Reads the default preferences through the application instance rather than this
        // activity, so it also works on a Base that was never attached.
        return PreferenceManager.getDefaultSharedPreferences(DivineDriveAppController.getInstance()).getString("DeviceRegistrationId", "");
    }

    public boolean isNetworkAvailable(Context context) {
        return DivineDriveAppController.isInternetAvail(context);
    }

    public void hideSoftKeyboardMy(Activity activity, EditText editText) {
        // The EditText only supplies the window token; flag 0 puts no condition on hiding.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** Logs out when the server says that this user's session has ended. */
    public void checkAccessToken(final Activity activity) {
        DivineDriveAPIInterface apiService = DivineDriveAPI.getClient().create(DivineDriveAPIInterface.class);
        // Sends the stored user id and the device's time zone ID from TimeZone.getDefault().
        // Retrofit delivers the callback on the main thread, so clearLogin can start an activity
        // from it.
        apiService.CheckAccessToken(getStoredUserId(), TimeZone.getDefault().getID()).enqueue(new Callback<CheckAccessToken>() {
            @Override
            public void onResponse(Call<CheckAccessToken> call, Response<CheckAccessToken> response) {
                // Only a parsed body whose status code differs from the string "200" logs out. A
                // missing body, as with an HTTP error, leaves the session in place.
                if (response.body() != null && !"200".equals(response.body().getStatusCode())) {
                    clearLogin(activity);
                }
            }

            // A network failure is ignored, so a device that is offline keeps its login.
            @Override
            public void onFailure(Call<CheckAccessToken> call, Throwable t) {
            }
        });
    }

    public void baseLogout(final Activity activity) {
        DivineDriveAPIInterface apiService = DivineDriveAPI.getClient().create(DivineDriveAPIInterface.class);
        apiService.UserLogout(getStoredUserId()).enqueue(new Callback<UserLogout>() {
            @Override
            public void onResponse(Call<UserLogout> call, Response<UserLogout> response) {
                // Any 2xx response clears the login; the body is not read.
                if (response.isSuccessful()) {
                    clearLogin(activity);
                } else {
                    // On an HTTP error, as on a failure below, the store is left untouched and the
                    // user stays logged in.
                    Toast.makeText(activity, R.string.error_not_connecting_api, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserLogout> call, Throwable t) {
                Toast.makeText(activity, R.string.error_not_connecting_api, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void clearLogin(Activity activity) {
        // commit writes synchronously, so the next screen already reads an empty store. clear
        // removes every key, including UserId and isLogedin.
        DivineDriveAppController.getSP().edit().clear().commit();
        Intent intent = new Intent(activity, PhoneNumberInputActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity of the task, so back cannot return to a
        // logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        // The calling activity is finished as well; the session test checks isFinishing.
        activity.finish();
    }
}
