/*
 * Runs the one-time-code screen. On creation it reads a user id from the launching intent and asks
 * the server through updateOTP to issue a code; the resend link repeats that request. Submitting
 * sends the typed code with the same id to verifyOtpByUserId. A "200" status stores the returned
 * user details in shared preferences and opens HomeActivity, while "300" opens
 * ApprovalPendingActivity. Both requests run asynchronously through Retrofit and share the
 * mProgressDialog field, so whichever request started last owns it.
 */
package org.quadenex.divinedrive.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.quadenex.divinedrive.Base;
import org.quadenex.divinedrive.DivineDriveAppController;
import org.quadenex.divinedrive.R;
import org.quadenex.divinedrive.api.DivineDriveAPI;
import org.quadenex.divinedrive.api.DivineDriveAPIInterface;
import org.quadenex.divinedrive.model.PhoneNumberVerification;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OTPInputActivity extends Base {
    private TextView txtResendOTP;
    private EditText editOTP;
    private TextInputLayout inputLayoutOTP;
    private Button btnVerifyOTP;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private String TAG = getClass().getSimpleName();

    /**
     * These are field initializers, so they run when the activity object is constructed, before
     * onCreate. getSP must already return a usable instance at that point. The one editor is
     * reused by every verification reply and written out by commit.
     */
    SharedPreferences sharedPreferences = DivineDriveAppController.getSP();
    SharedPreferences.Editor editor = sharedPreferences.edit();

    /**
     * Used only for the isNetworkAvailable checks before each request.
     */
    Base objBase = new Base();

    /**
     * Filled from intent extras in onCreate and left null when the intent carries none. UserId is
     * the only one sent to the server.
     */
    private String PhoneNum, UserId, OTP;

    /**
     * Built once per activity instance and used for both updateOTP and verifyOtpByUserId.
     */
    DivineDriveAPIInterface apiService = DivineDriveAPI.getClient().create(DivineDriveAPIInterface.class);
    /**
     * Each request creates a new dialog here, and its callbacks dismiss whatever dialog the field
     * holds when the reply arrives.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_input);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // A custom TextView with a font loaded from the app assets replaces the plain title.
        TextView tv = new TextView(this);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "font/Samarkan_Normal.ttf");
        tv.setTypeface(myTypeface);
        tv.setText(getString(R.string.app_name));
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(24);
        // Setting DISPLAY_SHOW_CUSTOM as the only option also turns off the default title, so just
        // the custom view appears.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(tv);
        coordinatorLayout = findViewById(R.id.otpCoordinate);
        inputLayoutOTP = findViewById(R.id.input_layout_otp);
        editOTP = findViewById(R.id.editOTP);
        btnVerifyOTP = findViewById(R.id.btnVerifyOTP);
        txtResendOTP = findViewById(R.id.txtResendOTP);
        if (getIntent().getExtras() != null) {
            PhoneNum = getIntent().getStringExtra("PhoneNum");
            UserId = getIntent().getStringExtra("UserId");
            OTP = getIntent().getStringExtra("OTP");
        }
        // A code is requested every time onCreate runs, not only when the user taps resend.
        if (objBase.isNetworkAvailable(OTPInputActivity.this)) {
            callGenerateOTP();
        } else {
            Toast.makeText(OTPInputActivity.this, R.string.no_internet_msg, Toast.LENGTH_SHORT)
                    .show();
        }
        // The resend link follows the same network check as the first request. callGenerateOTP
        // disables the link, so repeated taps cannot stack requests until it is re-enabled.
        txtResendOTP.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (objBase.isNetworkAvailable(OTPInputActivity.this)) {
                    callGenerateOTP();
                } else {
                    Toast.makeText(OTPInputActivity.this, R.string.no_internet_msg, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    /**
     * The keyboard is hidden and the form is checked before the network, so a blank code never
     * reaches the server.
     */
    private void submitOTPVerification() {
        hideSoftKeyboardMy(this, editOTP);
        if (!validateOTPForm()) {
            return;
        }
        if (!objBase.isNetworkAvailable(OTPInputActivity.this)) {
            Log.i(TAG, "-------------network available------------");
            Toast.makeText(OTPInputActivity.this, R.string.no_internet_msg, Toast.LENGTH_SHORT).show();
        } else {
            Log.i(TAG, "-------------network available------------");
            callWebserviceNew();
        }
    }

    /**
     * Only the verify button's id leads to submission; clicks from any other view are ignored.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btnVerifyOTP) {
            submitOTPVerification();
        }
    }

    /**
     * Only blank input is rejected, so "  " shows the error while any non-blank text such as "1"
     * goes to the server. On success, setErrorEnabled(false) clears an error left by an earlier
     * attempt.
     */
    private boolean validateOTPForm() {
        if (editOTP.getText().toString().trim().isEmpty()) {
            inputLayoutOTP.setError(getString(R.string.invalidOTP));
            requestFocus(editOTP);
            return false;
        } else {
            inputLayoutOTP.setErrorEnabled(false);
        }

        return true;
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void callWebserviceNew() {
        // The code is trimmed here just as in validateOTPForm, so " 1234 " is sent as "1234".
        Call<PhoneNumberVerification> call = apiService.verifyOtpByUserId(
                UserId,
                editOTP.getText().toString().trim());

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading...");

        // Showing a dialog on an activity that is finishing can fail with a window token error, so
        // the show is skipped in that case.
        if (!isFinishing()) {
            mProgressDialog.show();
        }
        call.enqueue(new Callback<PhoneNumberVerification>() {
            @Override
            public void onResponse(Call<PhoneNumberVerification> call,
                                   Response<PhoneNumberVerification> response) {
                Log.i(TAG, ">>>>>>>>>>>statusCode>>>>>>>>>>>>>>"
                        + response.body());
                try {
                    // The dialog is dismissed only while it is showing and the activity is still
                    // alive.
                    if (mProgressDialog.isShowing() && ! OTPInputActivity.this.isFinishing()) {
                        mProgressDialog.dismiss();
                    }
                    // isSuccessful covers HTTP 2xx only. The application result is the separate
                    // string statusCode in the body, compared ignoring case.
                    if (response.isSuccessful()) {
                        // The snackbar is built before the status is checked, but it is shown only
                        // for status codes other than "200" and "300".
                        Snackbar snackbar = Snackbar.make(coordinatorLayout,
                                response.body().getStatusMessage(),
                                Snackbar.LENGTH_LONG
                        );
                        if (response.body().getStatusCode()
                                .equalsIgnoreCase("200")) {
                            String myOSVersion = Build.VERSION.RELEASE;
                            Log.i(TAG, "myOSVersion" + myOSVersion);

                            Log.i(TAG, "getUserId"
                                    + response.body().getUserId());
                            Log.i(TAG, "getGroupId"
                                    + response.body().getGroupId());
                            Log.i(TAG, "getRole" + response.body().getRole());
                            Log.i(TAG,
                                    "getPhoneNumber"
                                            + response.body().getPhoneNumber());
                            Log.i(TAG,
                                    "getStatusMessage"
                                            + response.body()
                                            .getStatusMessage()
                            );

                            // String.valueOf turns these values into text, so a null value is
                            // stored as "null".
                            editor.putString("UserId", String.valueOf(response
                                    .body().getUserId()));
                            editor.putString("GroupId", String
                                    .valueOf(response.body().getGroupId())
                            );
                            editor.putString("Role", response.body().getRole());
                            editor.putString("OTP", response.body().getOTP());
                            editor.putString("PhoneNumber", response.body()
                                    .getPhoneNumber());
                            editor.putString("IMEI", "1231345646");
                            editor.putString("OSVersion", myOSVersion);
                            // UserStatus becomes "Approved" only when the status message equals
                            // "Success" ignoring case. Any other message, such as "OK", stores
                            // "Pending".
                            editor.putString(
                                    "UserStatus",
                                    response.body().getStatusMessage()
                                            .equalsIgnoreCase("Success") ? "Approved"
                                            : "Pending");
                            editor.putString("isLogedin", "1");
                            // commit writes synchronously, so HomeActivity sees the saved values
                            // as soon as it starts.
                            editor.commit();
                            Intent intent = new Intent(
                                    OTPInputActivity.this,
                                    HomeActivity.class
                            );
                            // finish is not called, so this screen stays on the back stack under
                            // the next one.
                            startActivity(intent);
                        } else if (response.body().getStatusCode()
                                .equalsIgnoreCase("300")) {
                            Intent intent = new Intent(
                                    OTPInputActivity.this,
                                    ApprovalPendingActivity.class
                            );
                            startActivity(intent);
                            Log.d(TAG, "====OTP Activity====");
                        } else {
                            snackbar.show();
                        }
                    } else {
                        // A non-2xx HTTP reply ends up here, separate from transport failures
                        // handled in onFailure.
                        Toast.makeText(
                                OTPInputActivity.this,
                                getString(R.string.error_not_connecting_api),
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                } catch (Exception e) {
                    // Any exception in handling the reply lands here, including a null body when
                    // getStatusCode is called on it.
                    e.printStackTrace();
                    Toast.makeText(OTPInputActivity.this, getString(R.string.error_facing_issue), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<PhoneNumberVerification> call,
                                  Throwable t) {
                Log.i(TAG, ">>>>>>>>>>>onFailure>>>>>>>>>>>>>>"
                        + t.getMessage());
                Toast.makeText(
                        OTPInputActivity.this,
                        getString(R.string.error_not_connecting_api),
                        Toast.LENGTH_SHORT
                ).show();
                // The verification flow checks the dialog for null before touching it, then
                // dismisses it under the same conditions as onResponse.
                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing() && ! OTPInputActivity.this.isFinishing()) {
                        mProgressDialog.dismiss();
                    }
                    Log.i(TAG, "onFailure=" + t.getMessage());
                }
            }
        });

    }

    private void callGenerateOTP() {
        // The link is greyed out and disabled until five seconds after the server replies,
        // whatever the result.
        txtResendOTP.setTextColor(getResources().getColor(R.color.light_gray));
        txtResendOTP.setEnabled(false);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading...");

        if (!isFinishing()) {
            mProgressDialog.show();
        }
        // Concatenating with an empty string turns a null UserId into the text "null" rather than
        // passing null.
        Call<PhoneNumberVerification> call = apiService.updateOTP("" + UserId);

        apiService.updateOTP("" + UserId);

        call.enqueue(new Callback<PhoneNumberVerification>() {
            @Override
            public void onResponse(Call<PhoneNumberVerification> call,
                                   Response<PhoneNumberVerification> response) {
                try {
                    if (mProgressDialog.isShowing() && ! OTPInputActivity.this.isFinishing()) {
                        mProgressDialog.dismiss();
                    }
                    // Only status "200" gives visible feedback; any other status in a 2xx reply
                    // passes silently apart from the log line.
                    if (response.isSuccessful()) {
                        Log.i(TAG, ">>>>updateOTP>>>>>>>statusCode>>>>>>>>>>>>>>"
                                + response.body().getStatusCode());
                        if (response.body().getStatusCode()
                                .equalsIgnoreCase("200")) {
                            String myOSVersion = Build.VERSION.RELEASE;
                            Log.i(TAG, "myOSVersion" + myOSVersion);
                            Log.i(TAG, ">>>>>>>>>>>>statusmessage>>>>>>>>>>>>>"
                                    + response.body().getStatusMessage());

                            Snackbar.make(coordinatorLayout, "OTP sent successfully", Snackbar.LENGTH_LONG)
                                    .show();
                        }
                    } else {
                        Toast.makeText(
                                OTPInputActivity.this,
                                getString(R.string.error_not_connecting_api),
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                } catch (Exception e) {
                    // Exceptions here show no message, and the link is still re-enabled below
                    // because the handler is posted after the try block.
                    e.printStackTrace();
                }

                // Handler is use to change text color of resend link.
                Handler handler = new Handler();
                // The Handler is created in a Retrofit callback, which runs on the main thread on
                // Android, so the delayed runnable can safely touch the view.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Do something after 5s = 5000ms
                        txtResendOTP.setTextColor(getResources().getColor(R.color.colorAccent));
                        txtResendOTP.setEnabled(true);
                    }
                }, 5000);


            }

            @Override
            public void onFailure(Call<PhoneNumberVerification> call,
                                  Throwable t) {
                Toast.makeText(
                        OTPInputActivity.this,
                        getString(R.string.error_not_connecting_api),
                        Toast.LENGTH_SHORT
                ).show();
                Log.i(TAG, ">>>>>>>>>>>onFailure>>>>>>>>>>>>>>"
                        + t.getMessage());
                // mProgressDialog was assigned before enqueue in this method, so it is not null
                // here even without a check.
                if (mProgressDialog.isShowing() && ! OTPInputActivity.this.isFinishing()) {
                    mProgressDialog.dismiss();
                }

                // Handler is use to change text color of resend link.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Do something after 5s = 5000ms
                        txtResendOTP.setTextColor(getResources().getColor(R.color.colorAccent));
                        txtResendOTP.setEnabled(true);
                    }
                }, 5000);
            }
        });

    }

}
