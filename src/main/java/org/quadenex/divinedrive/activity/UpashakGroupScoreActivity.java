/*
 * Shows a list of group scores fetched from the server for the stored user, or a "no record" panel
 * when there is nothing to show. onCreate styles the action bar and finds the views, then starts
 * the request only when the network is available. The refresh menu item repeats the request the
 * same way. The enqueued Retrofit call fills the shared response field, which decides whether
 * isVisible shows the RecyclerView and detail panel or the empty-state panel. One progress dialog
 * is shown before each request and dismissed by the callbacks, onPause or onDestroy.
 */
package org.quadenex.divinedrive.activity;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.quadenex.divinedrive.Base;
import org.quadenex.divinedrive.R;
import org.quadenex.divinedrive.adapter.UpashakGroupScoreAdapter;
import org.quadenex.divinedrive.api.DivineDriveAPI;
import org.quadenex.divinedrive.api.DivineDriveAPIInterface;
import org.quadenex.divinedrive.model.UpashakGroupScoreResponseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpashakGroupScoreActivity extends Base {

    private LinearLayout llNoRecord;
    private ImageView ivImg;
    private TextView tvTitle;
    TextView emptyText;
    private RecyclerView lstUpashakGroupScore;
    /**
     * Separate Base instance used here only for the network check and for reading the stored user
     * id.
     */
    public Base objBase = new Base();
    private ProgressDialog mProgressDialog;
    private UpashakGroupScoreAdapter adapter;
    /**
     * Last list body received. An unsuccessful response leaves it unchanged, so the list check
     * after a failed refresh still sees the earlier data.
     */
    List<UpashakGroupScoreResponseModel> lstUpashakGroupScoreResponse;
    /**
     * Retrofit service built once when the activity object is created and reused for every
     * refresh.
     */
    DivineDriveAPIInterface apiService = DivineDriveAPI.getClient().create(DivineDriveAPIInterface.class);

    private LinearLayout llDetail;
    private String TAG = this.getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upashak_group_score);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar mActionBar = getSupportActionBar();
        TextView textView = new TextView(this);
        // Loads the Samarkan font from assets into a TextView that replaces the default action bar
        // title through DISPLAY_SHOW_CUSTOM.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/Samarkan_Normal.ttf");
        textView.setTypeface(typeface);
        textView.setText("Upashak Group Score");
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTextSize(24);
        mActionBar.setCustomView(textView);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading...");
        lstUpashakGroupScore = findViewById(R.id.lstUpashakGroupScore);
        llDetail = findViewById(R.id.llDetail);
        llNoRecord = findViewById(R.id.llNoRecord);
        ivImg = findViewById(R.id.ivImg);
        tvTitle = findViewById(R.id.tvTitle);

        // With no network, no request is sent and the empty-state panel is shown at once, with a
        // short toast.
        boolean isAvailable = objBase.isNetworkAvailable(this);
        if (!isAvailable) {
            Log.i(TAG, "no network available");
            isVisible(false);
            Toast.makeText(this, R.string.no_internet_msg, Toast.LENGTH_SHORT).show();
        } else {
            Log.i(TAG, "network available");
            callGETUpashakGroupScore();
        }

    }

    protected void onResume() {
        super.onResume();

        // Runs on every resume, including after onCreate. checkAccessToken is called only when
        // isLogedin returns "1".
        String strLoginType = isLogedin();
        if (strLoginType.equals("1")) {
            checkAccessToken(UpashakGroupScoreActivity.this);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        } else if (item.getItemId() != R.id.action_refresh) {
            return super.onOptionsItemSelected(item);
        }
        // Home also continues into the refresh handling below
        try {
            // Any exception from the network check or the request setup is printed and swallowed,
            // and the item still counts as handled.
            boolean isAvailable = objBase.isNetworkAvailable(this);
            if (!isAvailable) {
                Toast.makeText(this, R.string.no_internet_msg, Toast.LENGTH_LONG).show();
            } else {
                callGETUpashakGroupScore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing when the activity is torn down, for example if a
        // request was pending.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The isFinishing check leaves a finishing activity's dialog to onDestroy.
        if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Sends one asynchronous request per call. Retrofit on Android runs the callbacks on the main
     * thread, so they can update views directly.
     */
    private void callGETUpashakGroupScore() {
        // The dialog is not shown for an activity that is already finishing.
        if (!isFinishing()) {
            mProgressDialog.show();
        }
        Call<List<UpashakGroupScoreResponseModel>> call = apiService.getTotalScoreByUpashakGroupId(objBase.getStoredUserId());
        call.enqueue(new Callback<List<UpashakGroupScoreResponseModel>>() {
            @Override
            public void onResponse(Call<List<UpashakGroupScoreResponseModel>> call, Response<List<UpashakGroupScoreResponseModel>> response) {
                // Dismissed before the body is checked, so the dialog closes on both successful
                // and error responses.
                if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
                    mProgressDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    lstUpashakGroupScoreResponse = response.body();
                    Log.i(TAG, ">>>>>>>>>>>>>>>>>>>>>lstUpashakGroupScoreResponse.size()>>>>>>>>>>>>>>>>>>>>>>" + (lstUpashakGroupScoreResponse == null ? 0 : lstUpashakGroupScoreResponse.size()));
                } else {
                    Toast.makeText(UpashakGroupScoreActivity.this, getString(R.string.error_not_connecting_api), Toast.LENGTH_SHORT).show();
                }

                // A null or empty list, such as a body of zero items, switches to the empty-state
                // panel.
                if (lstUpashakGroupScoreResponse != null && lstUpashakGroupScoreResponse.size() > 0) {
                    isVisible(true);

                    // A new layout manager and adapter are set on each success, so a refresh
                    // replaces the rows rather than appending to them.
                    lstUpashakGroupScore.setLayoutManager(new LinearLayoutManager(UpashakGroupScoreActivity.this));
                    adapter = new UpashakGroupScoreAdapter(UpashakGroupScoreActivity.this, lstUpashakGroupScoreResponse);
                    lstUpashakGroupScore.setAdapter(adapter);

                } else {
                    isVisible(false);
                }

            }

            @Override
            public void onFailure(Call<List<UpashakGroupScoreResponseModel>> call, Throwable t) {
                // Log error here since request failed
                Toast.makeText(UpashakGroupScoreActivity.this, getString(R.string.error_not_connecting_api), Toast.LENGTH_SHORT).show();
                Log.i(TAG, "onFailure=" + t.getMessage());
                // A failed call leaves the views and the stored list as they were; only the dialog
                // and a toast react.
                if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * true shows the list and detail layout and hides the no-record panel; false does the reverse
     * and resets the panel's title text and milestone image.
     */
    private void isVisible(boolean isVisible) {
        if (isVisible) {
            lstUpashakGroupScore.setVisibility(View.VISIBLE);
            llDetail.setVisibility(View.VISIBLE);
            llNoRecord.setVisibility(View.GONE);
        } else {
            lstUpashakGroupScore.setVisibility(View.GONE);
            llDetail.setVisibility(View.GONE);
            llNoRecord.setVisibility(View.VISIBLE);

            tvTitle.setText("Upashak Group Score");
            ivImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_milestone));
        }
    }
}
