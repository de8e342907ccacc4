/*
 * Runs the home dashboard screen after sign-in. In onCreate it starts an asynchronous profile
 * fetch that caches the user's name, email and phone number. If a stored user id exists and the
 * network is up, it registers the device with the server, and it also starts the instance ID
 * service. Every onResume asks the server whether this version needs an update, unless the update
 * dialog is already up, and rechecks the access token when logged in. Dashboard buttons route by
 * view id to other screens, and Back sends the user to the launcher instead of closing this
 * screen.
 */
package org.quadenex.divinedrive.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.ResponseBody;

import org.quadenex.divinedrive.Base;
import org.quadenex.divinedrive.DivineDriveAppController;
import org.quadenex.divinedrive.R;
import org.quadenex.divinedrive.api.DivineDriveAPI;
import org.quadenex.divinedrive.api.DivineDriveAPIInterface;
import org.quadenex.divinedrive.model.AppVersionModel;
import org.quadenex.divinedrive.model.DeviceRegistrationRequest;
import org.quadenex.divinedrive.model.DeviceRegistrationResponse;
import org.quadenex.divinedrive.model.UserProfile;
import org.quadenex.divinedrive.service.MyFirebaseInstanceIDService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends Base {

    /**
     * The button fields are looked up in onCreate, but no listener is set on them here; clicks
     * reach onButtonClicker and are told apart by view id.
     */
    private static Button btnMoodmonitoring;
    private Button btnNityakarma;
    private Button btnSadhana;
    private Button btnMVKChallenges;
    private String TAG = this.getClass().getSimpleName();

    /**
     * Filled with registration id, device id, OS version and type in onCreate just before it is
     * sent; it is not reused elsewhere.
     */
    private DeviceRegistrationRequest objDeviceRegistrationRequest = new DeviceRegistrationRequest();
    /**
     * Separate Base instance that supplies the stored user id, registration id, phone number,
     * network check and logout.
     */
    private Base objBase = new Base();
    /**
     * Built when the activity instance is constructed and used for the profile and version calls;
     * sendRegistrationToServer creates its own client instead.
     */
    DivineDriveAPIInterface apiService = DivineDriveAPI.getClient().create(DivineDriveAPIInterface.class);
    /**
     * Static, so it is taken from the controller once at class load and shared by every instance
     * of this screen, along with the editor below.
     */
    public static SharedPreferences sharedPreferences = DivineDriveAppController.getSP();
    /**
     * Shared editor: getUserProfile writes through it and commits, so any other pending edits on
     * it are committed at the same time.
     */
    public static SharedPreferences.Editor editor = sharedPreferences.edit();
    /**
     * Stays null until showUpdateAppVersion runs; onResume reads it to avoid building a second
     * update dialog over one already shown.
     */
    AlertDialog alertUpdate;
    private BroadcastReceiver mNetworkReceiver;
    /**
     * Both values are filled from the package info in onCreate; if that lookup fails they stay ""
     * and 0, and the version check then sends an empty version.
     */
    String versionName = "";
    int versionCoe = 0;

    @Override
    public void onBackPressed() {
        // Opening the launcher home with ACTION_MAIN and CATEGORY_HOME moves the task to the
        // background; super is not called, so this activity is not finished.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(homeIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // Started before the layout is wired; the callback arrives later on the main thread, so
        // the cached profile is not ready during the rest of onCreate.
        getUserProfile();

        try {
            // Flag 0 asks for no extra package details; only versionName and versionCode are
            // needed, for the menu title and the version check.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCoe = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(HomeActivity.this, "Version not available", Toast.LENGTH_SHORT).show();
        }

        btnNityakarma = (Button) findViewById(R.id.btnNityakarmaActivity);
        btnSadhana = (Button) findViewById(R.id.btnSadhanaActivity);
        btnMoodmonitoring = (Button) findViewById(R.id.btnMoodMonitoringActivity);
        btnMVKChallenges = (Button) findViewById(R.id.btnChallengesActivity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        TextView customTitleView = new TextView(this);
        Typeface font = Typeface.createFromAsset(getAssets(), "font/Samarkan_Normal.ttf");

        customTitleView.setTypeface(font);
        customTitleView.setText(getString(R.string.app_name));

        customTitleView.setTextColor(getResources().getColor(R.color.white));
        customTitleView.setTextSize(24);

        // Setting DISPLAY_SHOW_CUSTOM as the only display option hides the default title, so only
        // this custom TextView appears in the toolbar.
        actionbar.setCustomView(customTitleView);
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        String strValue = objBase.getVerifiedPhoneNumber();
        Log.d(TAG, "====strMobile====" + strValue);

        // Any exception while building or sending the registration, including a missing stored id,
        // is only printed, so the rest of onCreate still runs.
        try {
            if (!objBase.getStoredUserId().isEmpty()) {
                // This OS release string is only logged; the request takes its OS version from
                // objBase.getOSVersion() instead.
                String osVersionCode = Build.VERSION.RELEASE;
                Log.i(TAG, "androidOS>>>>>>>>>>>" + osVersionCode);
                objDeviceRegistrationRequest.setDeviceRegistrationID(objBase.getRegistrationId());
                objDeviceRegistrationRequest.setDeviceIMEI(objBase.getDEVICEIMEI());
                objDeviceRegistrationRequest.setDeviceOSVersion(objBase.getOSVersion());
                objDeviceRegistrationRequest.setDeviceType("Android");
                Log.i(TAG, "device registration >>>>>>>>>>userid" + objBase.getStoredUserId());
                // Without a network the registration is skipped, and nothing in this class retries
                // it later.
                if (!objBase.isNetworkAvailable(HomeActivity.this)) {
                    Log.i(TAG, "no network available");
                } else {
                    Log.i(TAG, "network available");
                    sendRegistrationToServer(objDeviceRegistrationRequest);
                }
            } else {
                Log.i(TAG, "device registration >>>>>>>>>>userid blank" + objBase.getStoredUserId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Started on every onCreate; a failure to start is printed and otherwise ignored.
            Intent intent = new Intent(HomeActivity.this, MyFirebaseInstanceIDService.class);
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The empty branch is deliberate: while the update dialog is showing, no new version
        // request is made. Its Update button dismisses it first, so returning from the store runs
        // the check again.
        if (alertUpdate != null && alertUpdate.isShowing()) {

        } else {
            // apiCheckAppVersion repeats the connectivity check through the controller, so both
            // checks must pass before a request is sent.
            if (objBase.isNetworkAvailable(this)) {
                apiCheckAppVersion();
            }
        }

        // The token check runs on every resume when isLogedin() returns exactly "1", whatever the
        // version check decides.
        if (isLogedin().equals("1")) {
            checkAccessToken(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem mMenuItem = menu.findItem(R.id.action_settings);

        // The menu is built after onCreate, so the version fields are already set. With
        // versionName 1.2 and code 5, a development build shows "Version 1.2 (5) Dev Build" and
        // any other mode shows "Version 1.2".
        if (DivineDriveAppController.APP_MODE.equalsIgnoreCase(DivineDriveAppController.APP_MODE_DEVELOPMENT)) {
            mMenuItem.setTitle("Version " + versionName + " (" + versionCoe + ") Dev Build");
        } else {
            mMenuItem.setTitle("Version " + versionName);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();

        switch (id) {
            case R.id.action_ahamoment:
                Intent intent = new Intent(this, AhamomentActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_logout:
                logout();
                return true;
            // The settings item only displays the version title, so selecting it is consumed with
            // no action.
            case R.id.action_settings:
                return true;
            case R.id.action_profile:
                Intent intent2 = new Intent(this, ProfileManagementActivity.class);
                // The profile screen receives "Approved" under the key User_Status.
                intent2.putExtra("User_Status", "Approved");
                startActivity(intent2);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation first. YES logs out through baseLogout only when a network is
     * available and otherwise shows a toast and stays here; NO does nothing beyond closing the
     * dialog.
     */
    public void logout() {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        builder.setTitle("Logout");
        builder.setMessage("Are you sure, want to logout?");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The registration id is read here only for logging.
                String str = objBase.getRegistrationId();
                Log.d(TAG, "====str====" + str);

                if (objBase.isNetworkAvailable(HomeActivity.this)) {
                    objBase.baseLogout(HomeActivity.this);
                } else {
                    Toast.makeText(HomeActivity.this, R.string.no_internet_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        android.app.AlertDialog alertt = builder.create();
        alertt.show();
    }

    /**
     * Requests the profile for the stored user id. The three values are saved only when the HTTP
     * call succeeds and StatusMessage equals "Success" ignoring case. Any other status saves
     * nothing and shows nothing, while an HTTP error or a failed call shows the connection toast.
     */
    private void getUserProfile() {
        String strUserID = objBase.getStoredUserId();
        Log.i(TAG, "objBase.getUserId()>>>" + objBase.getStoredUserId());
        Call<UserProfile> call = apiService.getUserProfile(strUserID);
        call.enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {

                if (response.isSuccessful()) {
                    UserProfile objProfile = response.body();
                    if (objProfile.getStatusMessage().equalsIgnoreCase("Success")) {

                        String strName = objProfile.getFirstName();
                        Log.d(TAG, "====name====" + strName);
                        // Name, Email and PhoneNumber are the keys the profile is cached under;
                        // other screens that read them must use the same names.
                        editor.putString("Name", strName);

                        String strEmail = objProfile.getEmail();
                        Log.d(TAG, "====email====" + strEmail);
                        editor.putString("Email", strEmail);

                        String strMobile = objProfile.getMobileNumber();
                        Log.d(TAG, "====mobile====" + strMobile);
                        editor.putString("PhoneNumber", strMobile);

                        // commit writes synchronously, so the saved values are in place before
                        // setFabricCrashlytics is called on the next line.
                        editor.commit();
                        DivineDriveAppController.setFabricCrashlytics();
                    }
                } else {
                    Toast.makeText(HomeActivity.this, getString(R.string.error_not_connecting_api), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                Toast.makeText(HomeActivity.this, getString(R.string.error_not_connecting_api), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps each dashboard view id to a screen. Four ids open MyActivity and differ only in the
     * ActivityType extra (Saadhana, MVK Challenge, Bhaav Tarang, Nityakram). Milestones and
     * messages open their own list screens, the score id opens a chooser, and any other id does
     * nothing.
     */
    public void onButtonClicker(View v) {
        Intent i;
        switch (v.getId()) {

            // Saadhana
            case R.id.btnSadhanaActivity:
                i = new Intent(this, MyActivity.class);
                i.putExtra("ActivityType", "Saadhana");
                startActivity(i);
                break;

            // MVK Challenges.
            case R.id.btnChallengesActivity:
                i = new Intent(this, MyActivity.class);
                i.putExtra("ActivityType", "MVK Challenge");
                startActivity(i);
                break;

            // Bhav Tarang.
            case R.id.btnMoodMonitoringActivity:
            {
                i = new Intent(this, MyActivity.class);
                i.putExtra("ActivityType", "Bhaav Tarang");
                startActivity(i);
            }
            break;
            // Milestone activity.
            case R.id.btnMilestonesActivity:
                i = new Intent(this, MilestoneListActivity.class);
                startActivity(i);
                break;
            // Notification message activity
            case R.id.btnMessageActivity:
                i = new Intent(this, MessageListActivity.class);
                startActivity(i);
                break;
            // Nityakarma
            case R.id.btnNityakarmaActivity:
                i = new Intent(this, MyActivity.class);
                i.putExtra("ActivityType", "Nityakram");
                startActivity(i);
                break;
            case R.id.btnScoreActivity:

                // The dialog reports the tapped row as its index in this array, so index 0 opens
                // the individual score and 1 opens the group score; reordering the array must be
                // matched in the switch below.
                final String items[] = {"Individual Score", "Group Score"};
                AlertDialog.Builder ab = new AlertDialog.Builder(this);
                ab.setTitle("Spiritual Score");
                ab.setItems(items, new DialogInterface.OnClickListener() {
                    // The parameter "which" is the item index
                    // clicked, starting from 0
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0: {
                                startSpiritualScore();
                                break;
                            }
                            case 1: {
                                startGroupScore();
                                break;
                            }
                        }
                    }
                }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                ab.create().show();


                break;


        }

    }

    private void startSpiritualScore() {
        Intent intent = new Intent(HomeActivity.this, SpiritualScoreActivity.class);
        startActivity(intent);
    }

    private void startGroupScore() {
        Intent intent = new Intent(HomeActivity.this, UpashakGroupScoreActivity.class);
        startActivity(intent);
    }

    /**
     * Sends the request with the stored user id alongside it. A non-null body is only logged, a
     * null body is ignored silently, and a network failure shows the connection toast.
     */
    private void sendRegistrationToServer(DeviceRegistrationRequest objDeviceRegistrationRequest) {
        Log.i(TAG, "sendRegistrationToServer------------------");
        DivineDriveAPIInterface service = DivineDriveAPI.getClient().create(DivineDriveAPIInterface.class);
        Call<DeviceRegistrationResponse> call = service.deviceRegistration(objBase.getStoredUserId(), objDeviceRegistrationRequest);

        call.enqueue(new Callback<DeviceRegistrationResponse>() {
            @Override
            public void onResponse(Call<DeviceRegistrationResponse> call, Response<DeviceRegistrationResponse> response) {
                if (response.body() != null) {
                    Log.i(TAG, ">>>>>>>>>>>onResponse>>>>>>>>>>>>>>" + response.body().toString());
                }
            }

            @Override
            public void onFailure(Call<DeviceRegistrationResponse> call, Throwable t) {
                Toast.makeText(HomeActivity.this, getString(R.string.error_not_connecting_api), Toast.LENGTH_SHORT).show();
                Log.i(TAG, ">>>>>>>>>>>onFailure>>>>>>>>>>>>>>" + t.getMessage());
            }
        });
    }

    /**
     * Sends the current versionName. A reply whose StatusMessage matches the controller's
     * strSuccess value means an update is wanted and opens the update dialog. Any other message
     * does nothing, a null body is only logged, an unsuccessful HTTP response shows a toast, and
     * exceptions while handling the reply are printed.
     */
    public void apiCheckAppVersion() {
        if (DivineDriveAppController.isInternetAvail(this)) {
            Call<AppVersionModel> call = apiService.checkAppVersion(versionName);
            Log.i(TAG, "apiCheckAppVersion: http://service.example/WebService/DivineDriveService.svc/checkAppVersion?appVersion=" + versionName);
            call.enqueue(new Callback<AppVersionModel>() {
                @Override
                public void onResponse(Call<AppVersionModel> call, Response<AppVersionModel> response) {
                    Log.i(TAG, ">>>>>>>>>>>statusCode>>>>>>>>>>>>>>" + (response.body()));
                    try {
                        if (response.isSuccessful()) {
                            AppVersionModel objLogin = response.body();

                            if (objLogin == null) {
                                Log.i(TAG, ">>>>>>>>>>>" + "--null response--==Something wrong=>>>>>>>>>>>>>>");
                                final ResponseBody errorBody = response.errorBody();
                                if (errorBody != null) {
                                    try {
                                        Log.i(TAG, ">>>>>>>>>>>Api Resonponce Body Null>>>>>>>>>>>>>>" + errorBody.string());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (objLogin != null && objLogin.StatusMessage.equalsIgnoreCase(DivineDriveAppController.strSuccess)) {
                                Log.d(TAG, "=====showUpdateAppVersion");
                                showUpdateAppVersion();
                            }
                        } else {
                            Toast.makeText(HomeActivity.this, getString(R.string.error_not_connecting_api), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<AppVersionModel> call, Throwable t) {
                    Toast.makeText(HomeActivity.this, getString(R.string.error_not_connecting_api), Toast.LENGTH_SHORT).show();
                    Log.i(TAG, ">>>>>>>>>>>onFailure>>>>>>>>>>>>>>" + t.getMessage());
                }
            });
        }
    }

    /**
     * Builds a dialog with only an Update button. Taps outside are ignored and the key listener
     * below consumes every key, Back included, so Update is the only way out. Update opens the
     * store app by its market URI and falls back to the store's web page when no app handles that
     * URI.
     */
    public void showUpdateAppVersion() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Update Available")
                .setMessage(Html.fromHtml("<font color='#000000'>A new version of Divine Drive is available. Please update now</font>"))
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        alertUpdate.dismiss();
                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                });
        // A new dialog replaces the reference on each call, so alertUpdate always points to the
        // latest one for the check in onResume.
        alertUpdate = alert.create();
        alertUpdate.setCanceledOnTouchOutside(false);
        // A dialog created on the line above has not been shown yet, so this branch always runs
        // here.
        if (alertUpdate != null && !alertUpdate.isShowing()) {
            alertUpdate.show();
            DivineDriveAppController.showLog(TAG, "showing alert dialog.");
        }
        // getButton returns the dialog's buttons only after show(), which is why the colours are
        // set after showing it.
        alertUpdate.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black));
        alertUpdate.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
        // Swallow all key events so the update dialog cannot be dismissed
        alertUpdate.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                return true;
            }
        });
    }
}
