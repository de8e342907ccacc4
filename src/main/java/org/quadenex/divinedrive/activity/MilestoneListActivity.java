/*
 * Shows the current user's milestones in a list, with the local database as the only source the
 * list is drawn from. onCreate builds a custom toolbar title and, when the network is up, starts a
 * server fetch. onResume then fills the RecyclerView from the database straight away, because the
 * fetch finishes asynchronously. When the fetch succeeds, the response goes into the database and
 * the list is re-read from there. The refresh menu item repeats the same fetch, and isVisible
 * switches between the list and the empty-state panel.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.quadenex.divinedrive.Base;
import org.quadenex.divinedrive.R;
import org.quadenex.divinedrive.adapter.MilestoneListAdapter;
import org.quadenex.divinedrive.api.DivineDriveAPI;
import org.quadenex.divinedrive.api.DivineDriveAPIInterface;
import org.quadenex.divinedrive.db.DBHelper;
import org.quadenex.divinedrive.model.MilestoneModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MilestoneListActivity extends Base {


    /**
     * A separate Base instance, used for the network check and the stored user id instead of this
     * activity's inherited methods.
     */
    public Base objBase = new Base();
    DivineDriveAPIInterface apiService =
            DivineDriveAPI.getClient().create(DivineDriveAPIInterface.class);

    private String TAG = getClass().getSimpleName();

    /**
     * Holds the server response only briefly; after each load it is replaced by what
     * dbHelper.getAllMilestones() returns.
     */
    private List<MilestoneModel> listMilestoneModel = new ArrayList<>();
    private DBHelper dbHelper = new DBHelper(MilestoneListActivity.this);

    private RecyclerView lstMilestones;

    private MilestoneListAdapter milestoneListAdapter;
    private ProgressDialog mProgressDialog;

    private LinearLayout llDetail, llNoRecord;
    private ImageView ivImg;
    private TextView tvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milestone_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        TextView view = new TextView(this);
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "font/Samarkan_Normal.ttf");
        view.setTypeface(tf);
        view.setText("Milestones");
        view.setTextColor(getResources().getColor(R.color.white));
        view.setTextSize(24);
        actionBar.setCustomView(view);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Assigns a fresh helper before onResume performs its first database read.
        dbHelper = new DBHelper(MilestoneListActivity.this);

        lstMilestones = (RecyclerView) findViewById(R.id.lstMilestones);
        llDetail = (LinearLayout) findViewById(R.id.llDetail);
        llNoRecord = (LinearLayout) findViewById(R.id.llNoRecord);

        ivImg =(ImageView) findViewById(R.id.ivImg);
        tvTitle =(TextView) findViewById(R.id.tvTitle);

        // Without a network only a toast appears; onResume still shows whatever milestones are
        // already stored.
        if (objBase.isNetworkAvailable(this)) {
            getAllMilestones();
        } else {
            Toast.makeText(this, R.string.no_internet_msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void onResume() {
        super.onResume();

        // Calls getAllMilestones() an extra time just to log the row count, so each resume queries
        // the database twice.
        Log.i(TAG, " ON RESUME listMilestoneModel = dbHelper.getAllMilestones();-->>" + dbHelper.getAllMilestones().size());

        listMilestoneModel = dbHelper.getAllMilestones();

        // A null or empty result shows the no-record panel, and no adapter is set.
        if (listMilestoneModel!=null && listMilestoneModel.size()>0) {

            isVisible(true);

            lstMilestones.setLayoutManager(new LinearLayoutManager(this));
            milestoneListAdapter = new MilestoneListAdapter(this, listMilestoneModel);
            lstMilestones.setAdapter(milestoneListAdapter);
        }else {
            isVisible(false);
        }

        // checkAccessToken runs only when isLogedin() returns exactly "1"; any other value skips
        // it.
        if (isLogedin().equals("1")) {
            checkAccessToken(MilestoneListActivity.this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case android.R.id.home:
                // The toolbar up arrow behaves the same as the back button.
                super.onBackPressed();
                return true;

            case R.id.action_refresh:
                try {
                    // Refresh checks connectivity first, so an offline tap only shows a toast and
                    // leaves the list as it is.
                    if (!this.objBase.isNetworkAvailable(this))
                    {
                        Toast.makeText(MilestoneListActivity.this,
                                R.string.no_internet_msg, Toast.LENGTH_LONG).show();
                    }else {
                        getAllMilestones();
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void getAllMilestones() {
        try {

            // Requests milestones for the stored user id, with 0 as the second argument; the call
            // is asynchronous, and the result arrives in the callback below.
            Call<List<MilestoneModel>> call = apiService.getMilestoneById(objBase.getStoredUserId(),0);

            mProgressDialog = new ProgressDialog(MilestoneListActivity.this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage("Loading...");
            // Skips showing the dialog when the activity is already finishing, since it has no
            // window left to attach to.
            if (!isFinishing())
                mProgressDialog.show();

            call.enqueue(new Callback<List<MilestoneModel>>() {
                @Override
                public void onResponse(Call<List<MilestoneModel>> call, Response<List<MilestoneModel>> response) {
                    try {
                        // The dismiss is guarded and wrapped in a try because the response may
                        // arrive after the activity has started closing.
                        if (mProgressDialog.isShowing() && !isFinishing())
                            mProgressDialog.dismiss();
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // A non-2xx response shows an error toast and leaves both the database and the
                    // displayed list unchanged.
                    if (response.isSuccessful()) {

                        if (response != null && response.body() != null)
                        {
                            // A null body leaves listMilestoneModel holding its earlier contents,
                            // and those contents are what gets passed to the insert below.
                            listMilestoneModel = response.body();
                        }

                        // Hands the fetched list to dbHelper.insertMilestoneActivity so the
                        // display can be rebuilt from stored rows.
                        dbHelper.insertMilestoneActivity(listMilestoneModel);

                        // The in-memory list is emptied and then replaced by a fresh database
                        // read, so the adapter shows stored rows rather than the raw response.
                        listMilestoneModel.clear();
                        Log.i(TAG, "dbHelper.getAllMilestones()-->>" + dbHelper.getAllMilestones().size());

                        listMilestoneModel = dbHelper.getAllMilestones();

                        Log.i(TAG, "dbHelper.getAllMilestones()-->>" + dbHelper.getAllMilestones().size());

                        if (listMilestoneModel!=null && listMilestoneModel.size()>0) {


                            isVisible(true);

                            // Builds a new layout manager and adapter on every successful fetch
                            // instead of updating the existing adapter.
                            lstMilestones.setLayoutManager(new LinearLayoutManager(MilestoneListActivity.this));
                            milestoneListAdapter = new MilestoneListAdapter(MilestoneListActivity.this, listMilestoneModel);
                            lstMilestones.setAdapter(milestoneListAdapter);
                        }else {
                            isVisible(false);
                        }

                    } else {
                        Toast.makeText(MilestoneListActivity.this, getString(R.string.error_not_connecting_api), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                @Override
                public void onFailure(Call<List<MilestoneModel>> call, Throwable t) {
                    Log.i(TAG, "onFailure=" + t.getMessage());
                    // Network errors and unparseable responses arrive here; the dialog is
                    // dismissed if it is still showing, then an error toast is shown.
                    if (mProgressDialog != null) {
                        if (mProgressDialog.isShowing() && !isFinishing())
                            mProgressDialog.dismiss();
                        Log.i(TAG, "onFailure=" + t.getMessage());

                    }
                    Toast.makeText(MilestoneListActivity.this, getString(R.string.error_not_connecting_api), Toast.LENGTH_SHORT).show();
                    return;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true shows the list and the detail header and hides the no-record panel; false reverses this
     * and resets the title and icon on the empty-state view.
     */
    private void isVisible(boolean flag)
    {
        if (flag) {
            lstMilestones.setVisibility(View.VISIBLE);
            llDetail.setVisibility(View.VISIBLE);
            llNoRecord.setVisibility(View.GONE);

        }else {
            lstMilestones.setVisibility(View.GONE);
            llDetail.setVisibility(View.GONE);
            llNoRecord.setVisibility(View.VISIBLE);

            tvTitle.setText("Milestones");
            ivImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_milestone));
        }
    }
}
