/*
 * Drives the sign-in entry screen where a phone number is typed in and checked with the backend
 * through Retrofit. On each resume it reads the installed version name and, if a network is
 * available and no update prompt is showing, asks the server about that version; a success message
 * from that call opens a prompt that cannot be dismissed and only leads to the store page.
 * Submitting runs local length validation, hides the keyboard and posts the trimmed number, then
 * routes by the returned status code to a sign-up dialog, the approval-pending screen or the OTP
 * screen. The field alertDialog is shared state: both network paths are skipped while it is
 * showing.
 */
package org.quadenex.divinedrive.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.ResponseBody;

import org.quadenex.divinedrive.Base;
import org.quadenex.divinedrive.DivineDriveAppController;
import org.quadenex.divinedrive.R;
import org.quadenex.divinedrive.api.DivineDriveAPI;
import org.quadenex.divinedrive.api.DivineDriveAPIInterface;
import org.quadenex.divinedrive.model.AppVersionModel;
import org.quadenex.divinedrive.model.PhoneNumberVerification;
import org.quadenex.divinedrive.util.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneNumberInputActivity extends Base {
    String TAG = "PhoneNumberInputActivity";
    private EditText editPhonenumber;
    private Button btnVerify;
    private TextView txtNewSignUp;
    private TextInputLayout inputLayoutPhoneNumberName, input_layout_input_password, inputLayoutCodeName;
    private CoordinatorLayout coordinatorLayout;
    AlertDialog alertDialog, pending;
    private Toolbar toolbar;
    /**
     * Holds the last parsed verification reply; it is written only in the verification callback
     * and read right away to pick the next screen.
     */
    private PhoneNumberVerification responsePhoneNumberVerification;
    DivineDriveAppController objDivineDriveAppController = DivineDriveAppController.getInstance();
    SharedPreferences sharedPreferences = DivineDriveAppController.getSP();
    /**
     * Editor obtained once from the app-wide preferences when the activity is constructed, so
     * these preferences must already exist by then.
     */
    SharedPreferences.Editor editor = sharedPreferences.edit();
    private ProgressDialog mProgressDialog;
    Base objBase = new Base();
    /**
     * Retrofit service used by both the verification call and the version check; it is built once
     * per activity instance.
     */
    DivineDriveAPIInterface apiService =
            DivineDriveAPI.getClient().create(DivineDriveAPIInterface.class);
    /**
     * Filled in onResume from the package info and sent as the version query, so the version check
     * always runs after this is read.
     */
    String versionName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up below; a missing id would leave a null field
        // and fail on first use.
        setContentView(R.layout.activity_phonenumber_verify);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        TextView title = new TextView(this);
        // Loads the custom font from assets on every onCreate and uses it for a TextView that
        // replaces the toolbar's standard title.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "font/Samarkan_Normal.ttf");
        title.setTypeface(myTypeface);
        title.setText(getString(R.string.app_name));
        title.setTextColor(getResources().getColor(R.color.white));
        title.setTextSize(24);

        // Setting only DISPLAY_SHOW_CUSTOM turns off the default title so the styled TextView is
        // the only title shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(title);
        // One indeterminate dialog is created here and reused by every verification request, which
        // shows it before enqueueing and dismisses it in both callbacks.
        mProgressDialog = new ProgressDialog(PhoneNumberInputActivity.this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading...");

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.phoneNumberCoordinate);
        inputLayoutPhoneNumberName = (TextInputLayout) findViewById(R.id.input_layout_phonenumber_name);
        editPhonenumber = (EditText) findViewById(R.id.editPhonenumber);
        btnVerify = (Button) findViewById(R.id.btn_verify);
        txtNewSignUp = (TextView) findViewById(R.id.txtNewSignUp);
    }

    @Override
    public void onBackPressed() {
        // Closes this activity and every activity below it in the same task instead of returning
        // to an earlier screen.
        finishAffinity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // If the package lookup fails, a toast is shown and versionName keeps its earlier
            // value, which is still sent to the version check.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "Version not available", Toast.LENGTH_SHORT).show();
        }
        // Skips the version check while the update prompt is on screen, so coming back to the
        // activity does not stack a second prompt.
        if (alertDialog == null || (!alertDialog.isShowing())) {
            if (objBase.isNetworkAvailable(this)) {
                // Call Webervice for check
                apiCheckAppVersion();
            }
        }
    }

    private void submitVerification() {
        hideSoftKeyboardMy(PhoneNumberInputActivity.this, editPhonenumber);
        // Stops before any network work when the number fails the 8 to 10 character rule; the
        // error is then shown on the input layout.
        if (!validateLoginForm()) {
            return;
        }
        if (!objBase.isNetworkAvailable(this)) {
            Log.i(TAG, "-------------network available------------");
            Toast.makeText(this, R.string.no_internet_msg, Toast.LENGTH_SHORT).show();
        } else {
            Log.i(TAG, "-------------network available------------");
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = this.getCurrentFocus();

                // getCurrentFocus can return null; a fresh View stands in so getWindowToken can
                // still be called, and any exception here is only printed.
                if (view == null) {
                    view = new View(this);
                }

                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // As in onResume, no verification request is sent while the update prompt is showing.
            if (alertDialog == null || (!alertDialog.isShowing())) {
                if (objBase.isNetworkAvailable(PhoneNumberInputActivity.this)) {
                    callWebserviceNew();
                }
            }
        }
    }

    /**
     * Dispatches by view id: the verify button starts submission and the sign-up text opens
     * profile management in register mode.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verify:
                submitVerification();
                break;
            case R.id.txtNewSignUp:
                Intent intent = new Intent(this, ProfileManagementActivity.class);
                intent.putExtra("User_Status", "RegisterUser");
                startActivity(intent);
                break;
        }
    }

    /**
     *Method for Get PhoneNumberVerify  WebserviceNew
     */
    public void callWebserviceNew() {
        Log.i(TAG, ">>>>>>---" + editPhonenumber.getText());
        // The number is trimmed before sending, matching the trimmed length that validateLoginForm
        // checked.
        Call<PhoneNumberVerification> call = apiService.getPhoneNumberVerify(editPhonenumber.getText().toString().trim());
        // Showing a dialog while the activity is finishing would fail, so the progress dialog is
        // shown only on a live activity.
        if (!isFinishing()) {
            mProgressDialog.show();
        }
        call.enqueue(new Callback<PhoneNumberVerification>() {
            @Override
            public void onResponse(Call<PhoneNumberVerification> call, Response<PhoneNumberVerification> response) {
                Log.i(TAG, ">>>>>>>>>>>statusCode>>>>>>>>>>>>>>" + String.valueOf(response.body()));
                try {
                    // The progress dialog is dismissed before branching, so it is gone on every
                    // outcome of a received response.
                    if (mProgressDialog.isShowing() && !isFinishing()) {
                        mProgressDialog.dismiss();
                    }
                    if (response.isSuccessful()) {
                        responsePhoneNumberVerification = response.body();
                        Log.d(TAG, "Kiran Status code" + responsePhoneNumberVerification.getStatusCode());
                        // Code "100" opens a non-cancelable dialog offering sign-up; "300" opens
                        // the approval-pending screen; any other code goes on to the OTP screen.
                        if (responsePhoneNumberVerification.getStatusCode().equals("100")) {
                            Constants.hideSoftKeyboard(PhoneNumberInputActivity.this);
                            AlertDialog.Builder builder = new AlertDialog.Builder(PhoneNumberInputActivity.this);
                            // With cancel off, the dialog closes only through its two buttons, not
                            // through back or an outside touch.
                            builder.setCancelable(false);
                            builder.setMessage(getString(R.string.error_mobile_not_register));
                            builder.setPositiveButton("Sign up", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(PhoneNumberInputActivity.this, ProfileManagementActivity.class);
                                    intent.putExtra("User_Status", "RegisterUser");
                                    startActivity(intent);
                                }
                            });

                            builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The field pending is assigned before show, so it refers to
                                    // this dialog when the button is pressed.
                                    pending.dismiss();
                                }
                            });
                            pending = builder.create();
                            pending.show();
                        } else if (responsePhoneNumberVerification.getStatusCode().equals("300")) {
                            String myOSVersion = Build.VERSION.RELEASE;
                            Log.i(TAG, "myOSVersion" + myOSVersion);
                            Log.i(TAG, ">>>>>>>>>>>>statusmessage>>>>>>>>>>>>>" + responsePhoneNumberVerification.getStatusMessage());
                            Intent intent = new Intent(PhoneNumberInputActivity.this, ApprovalPendingActivity.class);
                            intent.putExtra("UserStatus", "NotApproved");
                            startActivity(intent);
                        } else {
                            Log.i(TAG, ">getPhoneNumberVerify>>>>>>statuscode>>>>>>>>>>>>>" + responsePhoneNumberVerification.getStatusMessage());
                            Intent intent = new Intent(PhoneNumberInputActivity.this, OTPInputActivity.class);
                            intent.putExtra("OTP", "");
                            intent.putExtra("PhoneNum", responsePhoneNumberVerification.getPhoneNumber());
                            intent.putExtra("UserId", "" + responsePhoneNumberVerification.getUserId());
                            startActivity(intent);
                        }
                    } else {
                        // A non-2xx HTTP status shows the generic issue toast without parsing a
                        // body.
                        Toast.makeText(PhoneNumberInputActivity.this, getString(R.string.error_facing_issue), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(PhoneNumberInputActivity.this, getString(R.string.error_facing_issue), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PhoneNumberVerification> call, Throwable t) {
                Toast.makeText(PhoneNumberInputActivity.this, getString(R.string.error_facing_issue), Toast.LENGTH_SHORT).show();
                Log.i(TAG, ">>>>>>>>>>>onFailure>>>>>>>>>>>>>>" + t.getMessage());
                // The null check guards the dialog dismissal, but the toast above is shown
                // whatever the dialog state is.
                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing() && !isFinishing()) {
                        mProgressDialog.dismiss();
                    }
                    Log.i(TAG, "onFailure=" + t.getMessage());
                }
            }
        });
    }

    public void callWebservice() {

    }

    /**
     * Accepts a trimmed value of 8 to 10 characters inclusive: "1234567" (7) fails, "12345678" (8)
     * and "1234567890" (10) pass, and " 12345678 " passes after trimming. Only length is checked,
     * not which characters are used.
     */
    private boolean validateLoginForm() {
        if (editPhonenumber.getText().toString().trim().isEmpty()
                || editPhonenumber.getText().toString().trim().length() < 8
                || editPhonenumber.getText().toString().trim().length() > 10) {
            inputLayoutPhoneNumberName.setError(getString(R.string.invalidPhoneNumber));
            requestFocus(editPhonenumber);
            return false;
        } else {
            inputLayoutPhoneNumberName.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Forces the soft keyboard to show only when the view actually takes focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
//----------------------------------
//Check For App Update;
//----------------------------------

    /**
     * Method for Check App Version
     */
    public void apiCheckAppVersion() {
        // A second connectivity check sits here, so a call reaching this method while offline
        // sends nothing.
        if (DivineDriveAppController.isInternetAvail(PhoneNumberInputActivity.this)) {
            Call<AppVersionModel> call = apiService.checkAppVersion(versionName);
            Log.i(TAG, "apiCheckAppVersion: " + "http://api.backend.example/WebService/DivineDriveService.svc/checkAppVersion?appVersion=" + versionName);
            call.enqueue(new Callback<AppVersionModel>() {

                @Override
                public void onResponse(Call<AppVersionModel> call, Response<AppVersionModel> response) {
                    Log.i(TAG, ">>>>>>>>>>>statusCode>>>>>>>>>>>>>>" + String.valueOf(response.body()));
                    try {
                        if (response.isSuccessful()) {
                            AppVersionModel apiCheckAppVersion = response.body();
                            // A 2xx reply with an empty body is only logged, together with the
                            // error body if there is one, and no prompt is shown.
                            if (apiCheckAppVersion == null) {
                                Log.i(TAG, ">>>>>>>>>>>--null response--==Something wrong=>>>>>>>>>>>>>>");
                                ResponseBody responseBody = response.errorBody();
                                if (responseBody != null) {
                                    try {
                                        Log.i(TAG, ">>>>>>>>>>>Api Resonponce Body Null>>>>>>>>>>>>>>" + responseBody.string());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                if (apiCheckAppVersion != null) {
                                    // The update prompt opens only when StatusMessage equals the
                                    // controller's success string, ignoring case; any other
                                    // message leaves the screen as it is.
                                    if (apiCheckAppVersion.StatusMessage.equalsIgnoreCase(DivineDriveAppController.strSuccess)) {
                                        showUpdateAppVersion();
                                        DivineDriveAppController.showLog(TAG, "showUpdateAppVersion");
                                    }
                                }
                            }
                        } else {
                            // A non-2xx reply to the version check shows the same generic toast as
                            // a failed verification.
                            Toast.makeText(PhoneNumberInputActivity.this, getString(R.string.error_facing_issue), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<AppVersionModel> call, Throwable t) {
                    Toast.makeText(PhoneNumberInputActivity.this, getString(R.string.error_facing_issue), Toast.LENGTH_SHORT).show();
                    Log.i(TAG, ">>>>>>>>>>>onFailure>>>>>>>>>>>>>>" + t.getMessage());
                }
            });
        }
    }

    /**
     * Builds the update prompt with only an Update button and stores it in alertDialog, which
     * onResume and submitVerification read to hold back network calls.
     */
    public void showUpdateAppVersion() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PhoneNumberInputActivity.this);
        builder.setTitle("Update Available")
                .setMessage(Html.fromHtml("<font color='#000000'>A new version of Divine Drive is available. Please update now</font>"))
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        String appPackageName = getPackageName();
                        try {
                            // Tries the store app's market URI first; if no activity can handle
                            // it, the same package id is opened as a Play Store web page.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                });
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // The dialog is created just above, so in practice this shows it every time.
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
            DivineDriveAppController.showLog(TAG, "showing alert dialog.");
        }
        // AlertDialog creates its buttons when it is shown, so the colors can only be set after
        // show.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
        // Returning true consumes every key, including back, so together with
        // setCanceledOnTouchOutside(false) the Update button is the only way out of the prompt.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                //Disable Hard key
                return true;
            }
        });
    }
}
