/*
 * Lists earlier activities of one type from the local database, then refreshes that database from
 * the server and lists them again. The type comes from the arguments set by newInstance. bindData
 * reads the cached dates before today, loads each date's activities, and hands the combined list
 * to PendingActivitiesFragment.showList. The first bind shows whatever is already cached, so the
 * screen is filled offline and changes only after the server's answer has been stored.
 */
package org.quadenex.divinedrive.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.quadenex.divinedrive.Base;
import org.quadenex.divinedrive.R;
import org.quadenex.divinedrive.adapter.AdapterEarlierActivity;
import org.quadenex.divinedrive.api.DivineDriveAPI;
import org.quadenex.divinedrive.api.DivineDriveAPIInterface;
import org.quadenex.divinedrive.db.DBHelper;
import org.quadenex.divinedrive.model.MyEarlierActivities;
import org.quadenex.divinedrive.model.UserActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The activities of one type answered before today, by date, with their scores. */
public class EarlierActivitiesFragment extends Fragment {

    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    String ActivityTypeWs;
    /**
     * Fixed when the fragment object is built, as yyyy-MM-dd in the default time zone; a fragment
     * kept alive past midnight keeps the old day.
     */
    String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
    View view;
    private DBHelper dbHelper;
    /**
     * Never attached; it is used only for stored values and the network check, which go through
     * the app controller.
     */
    public Base objBase = new Base();
    DivineDriveAPIInterface apiService = DivineDriveAPI.getClient().create(DivineDriveAPIInterface.class);

    public static final EarlierActivitiesFragment newInstance(String message) {
        EarlierActivitiesFragment f = new EarlierActivitiesFragment();
        // The FragmentManager keeps the arguments and gives them back to a re-created fragment,
        // which is why the type goes here rather than into a field.
        Bundle bdl = new Bundle(1);
        bdl.putString(EXTRA_MESSAGE, message);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires creation through newInstance; without arguments, getArguments returns null.
        ActivityTypeWs = getArguments().getString(EXTRA_MESSAGE);
        dbHelper = new DBHelper(getActivity());
        view = inflater.inflate(R.layout.fragment_list_view, container, false);
        // Bound before the request, so cached rows show at once.
        bindData();
        if (!objBase.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.no_internet_msg, Toast.LENGTH_SHORT).show();
        } else {
            apiService.getEarlierActivitiesWithResponse(objBase.getStoredUserId(), todayDate, ActivityTypeWs, 0).enqueue(new Callback<List<MyEarlierActivities>>() {
                @Override
                public void onResponse(Call<List<MyEarlierActivities>> call, Response<List<MyEarlierActivities>> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // The rows are stored first and the list is then rebuilt from the
                        // database, so the screen shows exactly what insertEarlierActivity kept.
                        dbHelper.insertEarlierActivity(response.body());
                        bindData();
                    }
                }

                @Override
                public void onFailure(Call<List<MyEarlierActivities>> call, Throwable t) {
                    // The answer can arrive after the fragment has left its activity; getActivity
                    // is then null and no toast is made.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.error_not_connecting_api, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        return view;
    }

    private void bindData() {
        // Guards the rebind from the callback the same way, since the fragment may have been
        // detached in the meantime.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        List<UserActivity> items = new ArrayList<>();
        // Each returned row only supplies a date. That date's activities are then loaded and
        // appended in the order of the dates, with todayDate plus " 12:00:00" as the cut-off
        // handed to the query.
        for (MyEarlierActivities date : dbHelper.getEarlierActivities(ActivityTypeWs, todayDate + " 12:00:00")) {
            items.addAll(dbHelper.getEarlierDateWiseActivities(date.getActivityDate(), ActivityTypeWs));
        }
        PendingActivitiesFragment.showList(view, new AdapterEarlierActivity(items), items.size(), "No earlier activity");
    }
}
