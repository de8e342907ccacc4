/*
 * Builds a list screen from the local database: rows of the requested activity type, dated before
 * a cutoff on yesterday's date, whose score is still blank. onCreateView reads the type from the
 * arguments, computes yesterday's date and binds the local rows at once. When online, it also asks
 * the server for that date's details. bindData can run again later and reuses the same view and
 * date. showList is a static helper that switches between the list and the empty-state panel.
 */
package org.quadenex.divinedrive.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.quadenex.divinedrive.Base;
import org.quadenex.divinedrive.R;
import org.quadenex.divinedrive.adapter.AdapterPendingForfeedback;
import org.quadenex.divinedrive.db.DBHelper;
import org.quadenex.divinedrive.model.UserActivity;
import org.quadenex.divinedrive.util.GeneralActivity;

/** Yesterday's activities of one type that still await feedback. */
public class PendingActivitiesFragment extends Fragment {

    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    String ActivityTypeWs;
    String yesterdayDate;
    View view;
    public Base objBase = new Base();

    /**
     * Keeps the type in the arguments Bundle, which Android restores when it re-creates the
     * fragment. onCreateView reads it back and fails on null arguments, so create the fragment
     * through this factory.
     */
    public static final PendingActivitiesFragment newInstance(String message) {
        PendingActivitiesFragment f = new PendingActivitiesFragment();
        Bundle bdl = new Bundle(1);
        bdl.putString(EXTRA_MESSAGE, message);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActivityTypeWs = getArguments().getString(EXTRA_MESSAGE);
        Calendar c = Calendar.getInstance();
        // Subtracting one day through Calendar handles month and year boundaries. The result is
        // formatted as zero-padded year-month-day.
        c.add(Calendar.DATE, -1);
        yesterdayDate = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        view = inflater.inflate(R.layout.fragment_list_view, container, false);
        bindData();
        if (objBase.isNetworkAvailable(getActivity())) {
            // stores the rows in the activity table, then MyActivity.refreshAdater() binds them again
            new GeneralActivity(getActivity()).fetchActivityDetails(0, yesterdayDate, "All", false);
        }
        return view;
    }

    public void bindData() {
        // Guards calls that arrive after the fragment is detached, when there is no Context to
        // open the database with.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        ArrayList<UserActivity> pending = new ArrayList<>();
        // The cutoff is yesterday's date joined to a fixed 12:00:00 time.
        for (UserActivity activity : new DBHelper(getActivity()).getDataBeforeDate(ActivityTypeWs, yesterdayDate + " 12:00:00")) {
            // Null and empty scores both count as awaiting feedback. Any non-empty score, even
            // whitespace, excludes the row.
            if (activity.getScore() == null || activity.getScore().isEmpty()) {
                pending.add(activity);
            }
        }
        showList(view, new AdapterPendingForfeedback(pending), pending.size(), "No activity pending for feedback");
    }

    /** Shows the list, or the empty view with its title. */
    static void showList(View view, RecyclerView.Adapter adapter, int count, String emptyTitle) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(adapter);
        // With a count of zero only llNoRecord stays visible. With one or more rows it is hidden
        // and both the list and llDetail show.
        recyclerView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.llDetail).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.llNoRecord).setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(emptyTitle);
    }
}
