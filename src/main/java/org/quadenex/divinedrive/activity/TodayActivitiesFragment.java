/*
 * Shows the current user's activities of one type (passed as the fragment argument) for today and
 * keeps the local database in step with the server. When the view is created, rows already stored
 * locally are shown first, then a single server request per fragment instance fetches today's
 * activities; the refresh menu item repeats that request with a progress dialog. The response is
 * matched against every local row by a composite key: changed rows are updated, new ones are
 * inserted. The list is then rebuilt from the database, keeping only rows that also came back from
 * the server.
 */
package org.quadenex.divinedrive.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.quadenex.divinedrive.Base;
import org.quadenex.divinedrive.R;
import org.quadenex.divinedrive.adapter.TodayActivitiesRecyclerAdapter;
import org.quadenex.divinedrive.api.DivineDriveAPI;
import org.quadenex.divinedrive.api.DivineDriveAPIInterface;
import org.quadenex.divinedrive.db.DBHelper;
import org.quadenex.divinedrive.model.UserActivity;
import org.quadenex.divinedrive.util.GeneralActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TodayActivitiesFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the activity type that onCreateView reads back
     * into ActivityTypeWs.
     */
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    /**
     * Activity type this fragment shows; it filters database reads and picks the empty-state icon.
     */
    String ActivityTypeWs;
    RecyclerView recyclerView;
    private LinearLayout llDetail;
    private LinearLayout llNoRecord;
    private ImageView ivImg;
    private TextView tvTitle;
    private DBHelper dbHelper;
    private List<UserActivity> activityList;
    private String TAG = getClass().getSimpleName();
    ProgressDialog mProgressDialog;
    /**
     * The calendar, formatter and todayDate are evaluated once, when the instance is constructed,
     * so todayDate keeps the day the fragment was created even if the fragment outlives midnight.
     */
    Calendar c = Calendar.getInstance();
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    String todayDate = df.format(c.getTime());
    public Base objBase = new Base();
    /**
     * Local database rows as column-name to value maps; replaced from the database on each
     * successful response before reconciling.
     */
    ArrayList<HashMap<String, String>> userActivityList = new ArrayList<>();
    /**
     * Server activities keyed by "programId,weekNo,activityId,date"; entries are removed as they
     * match local rows, and whatever is left is inserted. The map is a field and is not cleared
     * between responses, so leftovers from an earlier response stay in it.
     */
    HashMap<String, UserActivity> entryMap = new HashMap<>();
    /**
     * True makes fetchActivityDetails show a blocking progress dialog; false for the automatic
     * first load, set true by the refresh action and never reset.
     */
    boolean displayLoader = false;
    /**
     * Set once the automatic load has started, so recreating the view only rebinds from the
     * database without another request.
     */
    boolean apiLoader = false;
    String type;
    /**
     * Retrofit service built once per fragment instance from the shared client.
     */
    DivineDriveAPIInterface apiService =
            DivineDriveAPI.getClient().create(DivineDriveAPIInterface.class);


    /**
     * Factory that stores the activity type in the arguments; onCreateView depends on these
     * arguments being present.
     */
    public static final TodayActivitiesFragment newInstance(String message) {
        TodayActivitiesFragment f = new TodayActivitiesFragment();
        Bundle bdl = new Bundle(1);
        bdl.putString(EXTRA_MESSAGE, message);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Needed for the framework to call onCreateOptionsMenu and deliver the refresh item to
        // this fragment.
        setHasOptionsMenu(true);
        dbHelper = new DBHelper(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private child fragment manager by reflection after
            // detaching, so a later attach gets a new one instead of one tied to the old activity.
            // If the field is not found or not writable, the checked exception is rethrown
            // unchecked and detach fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView>>>>>>1>>>>>>>");

        // getArguments() is null unless the fragment came from newInstance, and this line is
        // outside the try block, so such a fragment throws here.
        ActivityTypeWs = getArguments().getString(EXTRA_MESSAGE);
        View view = inflater.inflate(R.layout.fragment_list_view, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        llDetail = (LinearLayout) view.findViewById(R.id.llDetail);
        llNoRecord = (LinearLayout) view.findViewById(R.id.llNoRecord);
        ivImg = (ImageView) view.findViewById(R.id.ivImg);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);

        try {
            // Bind data
            bindData(ActivityTypeWs, recyclerView);
            // Only the first onCreateView of this instance starts a request; displayLoader is
            // false there, so no dialog appears for it.
            if (apiLoader == false) {
                //Call webservice
                displayLoader = false;
                apiLoader = true;
                getAPIData();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_activity, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_refresh:
                Log.d(TAG, "====Loading Today====");
                // A manual refresh shows the progress dialog. It always calls the server, unlike
                // onCreateView, and does not consult apiLoader.
                displayLoader = true;
                getAPIData();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //Webservice method to get current and update data and load it
    private void getAPIData() {
        Log.i(TAG, "------------------earlier---refresh-------getAPIData------");
        try {
            // Without a network only a toast is shown and the cached list stays as it is.
            if (!objBase.isNetworkAvailable(getActivity())) {
                //If no network
                Toast.makeText(getContext(), R.string.no_internet_msg,
                        Toast.LENGTH_SHORT).show();
            } else {
                //Webservice call
                getAllAssignedActivities();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Bind the cached activities of the given type up to today
    private void bindData(String activityTypeWs, RecyclerView recyclerView) {
        // Reads stored rows of this type dated before noon of todayDate; the cutoff is the
        // formatted date with " 12:00:00" appended.
        ArrayList<UserActivity> userActivityListItems = dbHelper.getDataBeforeDate(activityTypeWs,
                todayDate + " 12:00:00");
        Log.d(TAG, "====userActivityListItems====" + userActivityListItems.size());
        for (int i = 0; i < userActivityListItems.size(); i++) {
            Log.d(TAG, "====userActivityListIt====" + userActivityListItems.get(i));

        }
        // The fragment may already be detached, so views and the activity are touched only while
        // it is added.
        if (getActivity() == null || !isAdded()) {
            return;
        } else {
            // Non-empty rows are shown in a vertical list; an empty result switches to the
            // no-record layout.
            if (userActivityListItems != null && userActivityListItems.size() > 0) {
                isVisible(true);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(new TodayActivitiesRecyclerAdapter(userActivityListItems));
            } else {
                isVisible(false);
            }
        }
    }

    //Webservice call
    public void getAllAssignedActivities() {

        try {
            Log.i(TAG, "todayDate>>>>>>>>>>>>>" + todayDate);
            new GeneralActivity(getActivity());
            if (objBase.isNetworkAvailable(getActivity())) {
                //If network call webservice
                fetchActivityDetails(0, todayDate, "All", displayLoader);
            } else {
                Toast.makeText(getActivity(), R.string.no_internet_msg, Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Shows the list, or the empty view with the icon of the activity type
    private void isVisible(boolean b) {
        // Can be reached from network callbacks after detach; getString and getResources need an
        // attached activity.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (b) {
            recyclerView.setVisibility(View.VISIBLE);
            llDetail.setVisibility(View.VISIBLE);
            llNoRecord.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            llDetail.setVisibility(View.GONE);
            llNoRecord.setVisibility(View.VISIBLE);
            tvTitle.setText(getString(R.string.today));
            // Case-insensitive match of the type to an icon; a type not listed here leaves the
            // image view unchanged.
            if (ActivityTypeWs.equalsIgnoreCase("Nityakram")) {
                ivImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_nityakarma));
            } else if (ActivityTypeWs.equalsIgnoreCase("Saadhana")) {
                ivImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_sadhana));
            } else if (ActivityTypeWs.equalsIgnoreCase("Bhaav Tarang")) {
                ivImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_mask));
            } else if (ActivityTypeWs.equalsIgnoreCase("MVK Challenge")) {
                ivImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_challanges));
            }
        }
    }

    //Webservice request and response and operation after getting data.
    void fetchActivityDetails(int activityId, String requestedDate, final String strByIdORAll,
                              boolean displayLoader) {
        // The request carries the stored user id, the date and the activity id as a string (for
        // the automatic load: id "0").
        Call<List<UserActivity>> call =
                apiService.getUserActivity(
                        objBase.getStoredUserId(),
                        requestedDate,
                        String.valueOf(activityId));
        Log.d(TAG, "=====userid====" + objBase.getStoredUserId());
        Log.d(TAG, "=====requestedDate====" + requestedDate);
        Log.d(TAG, "=====activityId====" + String.valueOf(activityId));

        // A new helper is built from the current activity, replacing the one made in onAttach.
        dbHelper = new DBHelper(getActivity());
        // The dialog object exists only in "All" mode; the callbacks check the same mode before
        // touching it, so "Single" calls never dereference it.
        if (strByIdORAll.equalsIgnoreCase("All")) {
            mProgressDialog = new ProgressDialog(getActivity());
            if (displayLoader) {
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setMessage("Loading...");
                if (!getActivity().isFinishing()) {
                    mProgressDialog.show();
                }
            }
        }

        call.enqueue(new Callback<List<UserActivity>>() {
            @Override
            public void onResponse(Call<List<UserActivity>> call,
                                   Response<List<UserActivity>> response) {
                // The dialog is dismissed before the body is examined, so it closes whether or not
                // the response succeeded.
                if (strByIdORAll.equalsIgnoreCase("All")) {
                    if (mProgressDialog.isShowing() && mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                }
                // A non-2xx status or a null body is only logged; the database and the list are
                // left untouched.
                if (response.isSuccessful() && response.body() != null) {
                    if (strByIdORAll.equalsIgnoreCase("All")) {
                        // Local rows to compare with the server: all rows in "All" mode, or only
                        // rows for activityId in "Single" mode.
                        userActivityList = dbHelper.getAllUserActivity();
                        Log.d(TAG, "====userActivityList====" + userActivityList);
                    } else if (strByIdORAll.equalsIgnoreCase("Single")) {
                        userActivityList = dbHelper.getAllUserActivityById(activityId);
                    }
                    activityList = response.body();
                    try {
                        if (activityList != null && activityList.size() > 0) {
                            for (UserActivity activity : activityList) {
                                Log.d(TAG, ">KEY>>>>>>>" + activity.getProgramId()
                                        + "," + activity.getWeekNo() + "," + activity.getActivityId()
                                        + "," + activity.getActivityDate());
                                Log.d(TAG, "====entrymap====");
                                // Key example: program "P1", week "2", activity 5, date "D" gives
                                // "P1,2,5,D"; the same four values read from a local row build the
                                // same key.
                                entryMap.put(activity.getProgramId() + "," + activity.getWeekNo()
                                        + "," + activity.getActivityId() + "," +
                                        activity.getActivityDate(), activity);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    for (String key : entryMap.keySet()) {
                        String Keys = key.toString();
                        String Values = entryMap.get(key).toString();
                        Log.d(TAG, "====Keys & Values====" + Keys + " " + Values);
                    }
                    Log.d(TAG, "====userActivityList.size====" + userActivityList.size());
                    // With local rows present, each one is looked up in entryMap to decide between
                    // no action, update, or no server counterpart; with none, the whole response
                    // is inserted.
                    if (userActivityList.size() != 0) {
                        for (int i = 0; i < userActivityList.size(); i++) {
                            String activity_programid = userActivityList.get(i).get
                                    ("activity_programid");
                            String activity_weekno = userActivityList.get(i).get
                                    ("activity_weekno");
                            String activity_id = userActivityList.get(i).get("activity_id");
                            String activity_type = userActivityList.get(i).get("activity_type");
                            String activity_title = userActivityList.get(i).get("activity_title");
                            String activity_description = userActivityList.get(i).get
                                    ("activity_description");
                            String activity_startDate = userActivityList.get(i).get
                                    ("activity_startdate");
                            String activity_completionDate = userActivityList.get(i).get
                                    ("activity_completiondate");
                            String activityRequiresSelfrating;
                            // The stored flag "0" becomes "false" and any other value "true", so
                            // it can be compared with the text form of the server value.
                            if (userActivityList.get(i).get("activity_requires_selfrating")
                                    .equalsIgnoreCase("0")) {
                                activityRequiresSelfrating = "false";
                            } else {
                                activityRequiresSelfrating = "true";
                            }
                            String activity_date = userActivityList.get(i).get("activity_date");
                            String activity_score = userActivityList.get(i).get("activity_score");
                            String activity_duration = userActivityList.get(i).get
                                    ("activity_duration");
                            Log.i(TAG, ">>>>>>>>ActivityId>>>>>>>" + activity_id);
                            Log.i(TAG, ">>>>>>ActivityType>>>>>>>>>" + activity_type);
                            Log.i(TAG, ">>>>>>ActivityRequiresSelfrating>>>>>>>>>" + activityRequiresSelfrating);
                            // The same four columns in the same order rebuild the key used when
                            // filling entryMap.
                            UserActivity match = entryMap.get(activity_programid
                                    + "," + activity_weekno + "," + activity_id
                                    + "," + activity_date);
                            Log.d(TAG, "====match====" + match);
                            if (match != null) {
                                // Removing the matched entry is what keeps it out of the insert
                                // loop below; only unmatched server entries remain.
                                entryMap.remove(activity_programid + "," + activity_weekno
                                        + "," + activity_id + "," + activity_date);
                                Log.d(TAG, "====size====" + entryMap.size());
                                // Each field counts as unchanged when the server value is null or
                                // equal to the stored text, so a null from the server never
                                // triggers an update by itself. Any single differing field leads
                                // to an update of the whole row.
                                if ((match.getActivityType() == null
                                        || match.getActivityType().equals(activity_type))
                                        && (match.getActivityTitle() == null
                                        || match.getActivityTitle().equals(activity_title))
                                        && (match.getActivityDescription() == null
                                        || match.getActivityDescription().equals(activity_description))
                                        && (match.getActivityStartDate() == null
                                        || match.getActivityStartDate().equals(activity_startDate))
                                        && (match.getActivityCompletionDate() == null
                                        || match.getActivityCompletionDate().equals(activity_completionDate))
                                        && (String.valueOf(match.getActivityRequireSelfRating()) == null
                                        || String.valueOf(match.getActivityRequireSelfRating()).equals(activityRequiresSelfrating))
                                        && (match.getActivityDate() == null
                                        || match.getActivityDate().equals(activity_date))
                                        && (String.valueOf(match.getScore()) == null
                                        || String.valueOf(match.getScore()).equals(activity_score))
                                        && (match.getActivityDuration() == null
                                        || match.getActivityDuration().equals(activity_duration))) {
                                    Log.i(TAG, "NO ACTION>>>>>>>>>>");
                                } else {
                                    Log.i(TAG, "UPDATE>>>" + activity_title + ">>>>" + match.getActivityTitle());
                                    Log.i(TAG, "map size>>>>>>" + entryMap.size());
                                    // The new row copies every compared field from the server
                                    // object; key fields are not set, and the row is addressed by
                                    // the local activity id.
                                    UserActivity userActivity = new UserActivity();
                                    userActivity.setActivityType(match.getActivityType());
                                    userActivity.setActivityTitle(match.getActivityTitle());
                                    userActivity.setActivityDescription(match.getActivityDescription());
                                    userActivity.setActivityStartDate(match.getActivityStartDate());
                                    userActivity.setActivityCompletionDate(match.getActivityCompletionDate());
                                    userActivity.setActivityRequireSelfRating(match.getActivityRequireSelfRating());
                                    userActivity.setActivityDate(match.getActivityDate());
                                    userActivity.setScore(match.getScore());
                                    userActivity.setActivityDuration(match.getActivityDuration());
                                    // activity_id comes from the local row as text and is parsed
                                    // to an int here.
                                    dbHelper.updateActivity(Integer.valueOf(activity_id), userActivity);
                                }
                            } else {
                                // A local row with no server entry is only logged; it is not
                                // removed from the database.
                                Log.i(TAG, "DELETE>>>>>>>>>>" + activity_id + ">>>>>>>>>>>>>>>>>" + activity_date);
                            }
                        }
                        Log.i(TAG, "ELSE>>>>>>" + entryMap.size());

                        // Each server entry left unmatched is inserted as a one-element list.
                        // These entries stay in entryMap afterwards.
                        for (UserActivity activity : entryMap.values()) {
                            Log.i(TAG, "Scheduling insert: activity_id="
                                    + activity.getActivityId());
                            List<UserActivity> activityList = new ArrayList<>();
                            activityList.add(activity);
                            Log.d(TAG, "======if======");

                            for (int i = 0; i < activityList.size(); i++) {
                                Log.d(TAG, "====activity Title====" +
                                        activityList.get(i).getActivityTitle());
                                Log.d(TAG, "====activity Type====" +
                                        activityList.get(i).getActivityType());
                                Log.d(TAG, "================================");
                            }
                            dbHelper.insertActivity(activityList);
                        }
                    } else {
                        // With no local rows at all, every activity in the response is inserted in
                        // one call, without going through entryMap.
                        dbHelper.insertActivity(activityList);
                    }
                    // Rows are read again after the updates and inserts, using the same type
                    // filter and noon cutoff as bindData.
                    ArrayList<UserActivity> userActivityListItems = dbHelper.getDataBeforeDate(ActivityTypeWs,
                            todayDate + " 12:00:00");
                    if (userActivityListItems != null && userActivityListItems.size() > 0) {
                        ArrayList<UserActivity> matchedList = new ArrayList<>();
                        ArrayList<UserActivity> cachedList = new ArrayList<>();
                        // Every pair of server item and stored row is compared on week, program,
                        // activity id and date. For example, 3 server items and 4 stored rows give
                        // 12 comparisons, and each stored row that equals some server item is
                        // added once per equal item. Stored rows of this type that are absent from
                        // the response are not shown.
                        for (int i = 0; i < activityList.size(); i++) {
                            for (int j = 0; j < userActivityListItems.size(); j++) {
                                boolean bool = activityList.get(i).getWeekNo().
                                        equalsIgnoreCase(userActivityListItems.get(j).getWeekNo())
                                        && activityList.get(i).getProgramId().
                                        equalsIgnoreCase(userActivityListItems.get(j).getProgramId())
                                        && activityList.get(i).getActivityId()
                                        == userActivityListItems.get(j).getActivityId()
                                        && activityList.get(i).getActivityDate().
                                        equalsIgnoreCase(userActivityListItems.get(j).getActivityDate());
                                if (bool == true) {
                                    matchedList.add(userActivityListItems.get(j));
                                } else {
                                    cachedList.add(userActivityListItems.get(j));
                                }
                            }
                        }
                        // The callback can run after the user leaves the screen, so views are
                        // updated only while attached.
                        if (getActivity() == null || !isAdded()) {
                            return;
                        } else {
                            // If the response holds nothing of this type, the empty state is shown
                            // even though older stored rows exist.
                            if (matchedList.size() > 0) {
                                isVisible(true);
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                                recyclerView.setLayoutManager(mLayoutManager);
                                recyclerView.setAdapter(new TodayActivitiesRecyclerAdapter(matchedList));
                            } else {
                                isVisible(false);
                            }
                        }
                    } else {
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        // No stored rows of this type remain, so bindData queries again and,
                        // finding none, shows the empty state.
                        bindData(ActivityTypeWs, recyclerView);
                    }
                } else {
                    Log.i(TAG, "onFailure= response not sucessfull");
                }
            }

            @Override
            public void onFailure(Call<List<UserActivity>> call, Throwable t) {
                Log.i(TAG, "onFailure=" + t.getMessage());
                if (getActivity() == null || !isAdded()) {
                    return;
                } else {
                    if (strByIdORAll.equalsIgnoreCase("All")) {
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                }
                            }
                            Log.i(TAG, "onFailure=" + t.getMessage());
                        }
                    }
                }
            }
        });
    }
}
