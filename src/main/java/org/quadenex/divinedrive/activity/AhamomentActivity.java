/*
 * Lists the signed-in user's "Ahaa Moments" fetched from the server and lets the user post a new
 * one. onCreate builds the toolbar, binds the views and the list's scroll listener, wires the
 * floating button, and fetches the list once if the network is up. The button opens a text prompt;
 * OK with non-blank text posts the text with a timestamp. On success the server's message is
 * shown, and its OK button closes the activity. The fetch result decides, through isVisible,
 * whether the list or the no-record placeholder is shown. Both calls share apiService and the user
 * id from objBase, and Retrofit delivers their callbacks on the main thread, which is where the
 * views are updated.
 */
package org.quadenex.divinedrive.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.quadenex.divinedrive.Base;
import org.quadenex.divinedrive.R;
import org.quadenex.divinedrive.adapter.AhamomentsAdapter;
import org.quadenex.divinedrive.api.DivineDriveAPI;
import org.quadenex.divinedrive.api.DivineDriveAPIInterface;
import org.quadenex.divinedrive.model.AhamomentPostResponse;
import org.quadenex.divinedrive.model.AhamomentRequest;
import org.quadenex.divinedrive.model.AhamomentResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AhamomentActivity extends Base {

    private FloatingActionButton fabOpenToPostAhaMoments;
    /**
     * Created anew on each callGETAHAMoments; posting does not use it.
     */
    private ProgressDialog mProgressDialog;
    private TextView tvTitle;
    private ImageView ivImg;

    private LinearLayout llDetail;
    private LinearLayout llNoRecord;

    /**
     * A separate Base instance, used here for the network check and the stored user id.
     */
    public Base objBase = new Base();

    /**
     * Built when the activity object is constructed and shared by the GET and POST calls.
     */
    DivineDriveAPIInterface apiService = DivineDriveAPI.getClient().create(DivineDriveAPIInterface.class);

    private ListView lstAhaMoments;

    /**
     * Holds the last fetched body; it stays null until a successful response arrives and can be
     * null afterwards.
     */
    List<AhamomentResponse> lstAhaResponse;

    /**
     * Starts at 0 and is never changed in this class, so the pageCount < 2 test in the scroll
     * listener always passes.
     */
    private int pageCount = 0;
    /**
     * getClass().getSimpleName() gives "AhamomentActivity" for this class.
     */
    private String TAG = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ahamoments);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();

        // Create a TextView programmatically.
        TextView tv = new TextView(this);

        // Set the text from activity to TextView
        tv.setTypeface(Typeface.createFromAsset(getAssets(), "font/Samarkan_Normal.ttf"));
        tv.setText("Ahaa Moments");
        tv.setTextColor(getResources().getColor(R.color.white));

        tv.setTextSize(24);

        ab.setCustomView(tv);
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        ab.setDisplayHomeAsUpEnabled(true);

        lstAhaMoments = (ListView) findViewById(R.id.list);
        llDetail = (LinearLayout) findViewById(R.id.llDetail);
        llNoRecord = (LinearLayout) findViewById(R.id.llNoRecord);
        ivImg = (ImageView) findViewById(R.id.ivImg);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        lstAhaMoments.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.i(TAG, "-------------onScrollStateChanged-----------" + scrollState);
                int count = lstAhaMoments.getCount();
                // s is the index of the last row: with 10 rows count is 10 and s is 9. When
                // scrolling stops with row 9 or later visible, the listener only logs.
                int s = --count;
                if (scrollState == SCROLL_STATE_IDLE && lstAhaMoments.getLastVisiblePosition() >= s && pageCount < 2) {
                    Log.i(TAG, "loading more data");
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.i(TAG, "-------------onScroll-----------");
                Log.i(TAG, "-------------firstVisibleItem-----------" + firstVisibleItem);
                Log.i(TAG, "-------------visibleItemCount-----------" + visibleItemCount);
                Log.i(TAG, "-------------totalItemCount-----------" + totalItemCount);
            }
        });

        fabOpenToPostAhaMoments = (FloatingActionButton) findViewById(R.id.fabOpenToPostAhaMoments);
        fabOpenToPostAhaMoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline, a Snackbar is shown on the coordinator layout and no prompt opens.
                if (!objBase.isNetworkAvailable(AhamomentActivity.this)) {
                    Log.i(TAG, "no network available");
                    Snackbar.make(findViewById(R.id.coordinatorAhamoment), R.string.no_internet_msg, Snackbar.LENGTH_LONG).show();
                } else {
                    Log.i(TAG, "network available");
                    LayoutInflater li = LayoutInflater.from(AhamomentActivity.this);
                    // Inflated with no parent because the builder below sets it as the dialog's
                    // content view.
                    View promptsView = li.inflate(R.layout.prompt, null);

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AhamomentActivity.this);

                    alertDialogBuilder.setView(promptsView);

                    final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
                    // Plain text input that capitalises the first letter of each sentence.
                    userInput.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);

                    // set dialog message
                    alertDialogBuilder
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // The timestamp is taken when OK is pressed, not when the
                                    // prompt opened, and the dialog is not cancelable, so only its
                                    // two buttons close it.
                                    Calendar c = Calendar.getInstance();
                                    Log.i(TAG, "Current time => " + c.getTime());

                                    // Produces two-digit day and month, four-digit year and
                                    // 24-hour time, e.g. "05/03/2021 14:07:09", in the device's
                                    // default time zone.
                                    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                                    String formattedDate = df.format(c.getTime());
                                    Log.i(TAG, "Current time => " + userInput.getText().toString() + ">>>>>" + formattedDate);

                                    // The check uses trimmed text, so spaces alone are rejected,
                                    // but the untrimmed text is what gets posted. The dialog
                                    // closes in both cases, so an empty entry needs a new tap on
                                    // the button.
                                    if (userInput.getText().toString().trim().length() > 0) {
                                        callPOSTAHAMoments(userInput.getText().toString(), formattedDate);
                                    } else {
                                        Toast.makeText(AhamomentActivity.this, "Please input your Ahaa Moment!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                }
            }
        });

        // The list is fetched only once, here; offline, a toast appears and the layout stays as
        // inflated.
        if (!objBase.isNetworkAvailable(AhamomentActivity.this)) {
            Log.i(TAG, "no network available");
            Toast.makeText(AhamomentActivity.this, R.string.no_internet_msg, Toast.LENGTH_SHORT).show();
        } else {
            Log.i(TAG, "network available");
            callGETAHAMoments();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The access token is checked on every resume, but only when isLogedin reports "1".
        if (isLogedin().equals("1")) {
            checkAccessToken(AhamomentActivity.this);
        }

    }

    private void callPOSTAHAMoments(String pAHAMoment, String pPostedOnDate) {

        AhamomentRequest lAhamomentRequest = new AhamomentRequest();
        lAhamomentRequest.setMoments(pAHAMoment);
        lAhamomentRequest.setPostedOnDate(pPostedOnDate);

        Call<AhamomentPostResponse> call = apiService.saveOrUpdateAhaaMoments(objBase.getStoredUserId(), lAhamomentRequest);

        call.enqueue(new Callback<AhamomentPostResponse>() {
            @Override
            public void onResponse(Call<AhamomentPostResponse> call, Response<AhamomentPostResponse> response) {

                // isSuccessful means an HTTP 2xx status; any other status goes to the toast below.
                if (response.isSuccessful()) {
                    AhamomentPostResponse lresponsePost = response.body();
                    AlertDialog alertDialog = new AlertDialog.Builder(
                            AhamomentActivity.this).create();
                    // Setting Dialog Title
                    alertDialog.setTitle("Divine Drive");
                    // Setting Dialog Message
                    alertDialog.setMessage(lresponsePost.getStatusMessage().toString());
                    // Setting OK Button
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                            "OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    // Closing the activity here means the new moment is not added
                                    // to the list on this screen.
                                    finish();
                                }
                            });
                    alertDialog.show();

                } else {
                    Toast.makeText(AhamomentActivity.this, getString(R.string.error_facing_issue), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AhamomentPostResponse> call, Throwable t) {
                Log.i(TAG, "onFailure=" + t.getMessage());
                // onFailure covers requests that got no usable response, such as network errors,
                // as distinct from non-2xx replies.
                Toast.makeText(AhamomentActivity.this, getString(R.string.error_not_connecting_api), Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void callGETAHAMoments() {
        Call<List<AhamomentResponse>> call = apiService.getAhamoments(objBase.getStoredUserId());
        mProgressDialog = new ProgressDialog(AhamomentActivity.this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading...");

        if (!isFinishing()) {
            mProgressDialog.show();
        }

        call.enqueue(new Callback<List<AhamomentResponse>>() {
            @Override
            public void onResponse(Call<List<AhamomentResponse>> call, Response<List<AhamomentResponse>> response) {

                if (response.isSuccessful()) {
                    lstAhaResponse = response.body();
                    // A null or empty body shows the no-record placeholder instead of the list.
                    if (lstAhaResponse != null && lstAhaResponse.size() > 0) {
                        isVisible(true);
                        AhamomentsAdapter ahamomentsAdapter = new AhamomentsAdapter(AhamomentActivity.this, lstAhaResponse);
                        lstAhaMoments.setAdapter(ahamomentsAdapter);
                    } else {
                        isVisible(false);
                    }

                } else {
                    Toast.makeText(AhamomentActivity.this, getString(R.string.error_not_connecting_api), Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed after either branch, but only if it is still showing and
                // the activity is not closing.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    if (!isFinishing()) {
                        mProgressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<AhamomentResponse>> call, Throwable t) {
                Log.i(TAG, "onFailure=" + t.getMessage());
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    if (!isFinishing()) {
                        mProgressDialog.dismiss();
                    }
                }
                Toast.makeText(AhamomentActivity.this, getString(R.string.error_not_connecting_api), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * true shows the list and detail layouts and hides the placeholder; false does the reverse and
     * also sets the placeholder's title and image.
     */
    private void isVisible(boolean pResult) {
        if (pResult) {
            lstAhaMoments.setVisibility(View.VISIBLE);
            llDetail.setVisibility(View.VISIBLE);
            llNoRecord.setVisibility(View.GONE);
        } else {
            lstAhaMoments.setVisibility(View.GONE);
            llDetail.setVisibility(View.GONE);
            llNoRecord.setVisibility(View.VISIBLE);
            tvTitle.setText("Ahaa Moments");
            ivImg.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_nityakarma));
        }

    }

}
