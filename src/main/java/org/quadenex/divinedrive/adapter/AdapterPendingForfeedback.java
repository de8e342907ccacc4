/*
 * Shows the user's activities that still await feedback, one row each with the title and the
 * activity date rewritten as day-month-year. onCreateViewHolder inflates a row, and ViewHolder
 * caches its views. onBindViewHolder fills those views from the UserActivity at that position and
 * adds a click handler. Tapping the row's detail area opens DetailActivity with the activity's
 * fields packed as string extras. The adapter stores the caller's list itself, so the row count
 * and rows follow whatever that list holds when RecyclerView asks.
 */
package org.quadenex.divinedrive.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.quadenex.divinedrive.R;
import org.quadenex.divinedrive.activity.DetailActivity;
import org.quadenex.divinedrive.model.UserActivity;

public class AdapterPendingForfeedback extends RecyclerView.Adapter<AdapterPendingForfeedback.ViewHolder> {

    /**
     * Rows are read from this list by position, and getItemCount reports its size.
     */
    private List<UserActivity> mItems;
    private String TAG;

    public AdapterPendingForfeedback(List<UserActivity> items) {
        mItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "onCreateViewHolder");
        // The parent is passed for layout parameters but the row is not attached, since
        // RecyclerView attaches it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pending_for_feedback, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Values are copied into final locals here so the click listener captures this row's data
        // at bind time.
        final UserActivity objUserActivity = mItems.get(position);
        final int activityMasterId = objUserActivity.getId();
        final String activityProgramId = objUserActivity.getProgramId();
        final int activityId = objUserActivity.getActivityId();
        Log.i(TAG, "activityId>>>" + objUserActivity.getActivityId() + "activityProgramId>>>>>>>>>>>>>>>" + activityProgramId);
        final String activityDateForFeedback = objUserActivity.getActivityDate();
        final String itemName = objUserActivity.getActivityTitle();
        final String itemType = objUserActivity.getActivityType();
        final String activityDescription = objUserActivity.getActivityDescription();
        final String activityDuration = objUserActivity.getActivityDuration();
        // The self-rating flag is turned into its string form because every extra sent to the
        // detail screen travels as a string.
        final String activityRequiresSelfRating = String.valueOf(objUserActivity.getActivityRequireSelfRating());
        Log.i(TAG, "activityId::" + activityId + "-------------activityDateForFeedback>>>" + activityDateForFeedback);
        Log.i(TAG, "activityMasterId::" + activityMasterId + " activityDuration::" + activityDuration);
        Log.i(TAG, "itemName::" + itemName);
        Log.i(TAG, "RequiresSelfRating---" + activityRequiresSelfRating);

        holder.tvActivityTitle.setText(itemName);

        String strCompleteDate = objUserActivity.getActivityDate();
        try {
            String[] arrayDate = strCompleteDate.split(" ");  // This array contains Date and time   like [0]=2017-09-07  and [1]=22:02:07.000
            // The first space-separated part holds the date; the time part after it is ignored.
            if (arrayDate.length > 0) {
                String[] arrayOnlyDate = arrayDate[0].split("-");
                if (arrayOnlyDate != null && arrayOnlyDate.length > 0) {
                    // Reorders year-month-day into day-month-year: for 2017-09-07 the parts are
                    // 2017, 09 and 07, so the row shows 07-09-2017.
                    String strDDMMYYYY = arrayOnlyDate[2] + "-" + arrayOnlyDate[1] + "-" + arrayOnlyDate[0];
                    holder.list_item.setText(strDDMMYYYY);
                } else {
                    holder.list_item.setText(strCompleteDate);
                }
            } else {
                holder.list_item.setText(strCompleteDate);
            }
        }catch (Exception e) {
            e.printStackTrace();
            holder.list_item.setText(strCompleteDate);
        }

        // Only the llDetail container responds to taps, not the title or date views on their own.
        holder.llDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Initialize a new Intent instance
                Context c = v.getContext();
                Intent detailIntent = new Intent(c, DetailActivity.class);
                //Create a bundle object
                Bundle b = new Bundle();
                //Inserts a string value into the mapping of this Bundle
                b.putString("activityProgramId", String.valueOf(activityProgramId));
                b.putString("activityDateForFeedback", activityDateForFeedback);
                b.putString("activityMasterId", String.valueOf(activityMasterId));
                b.putString("activityId", String.valueOf(activityId));
                b.putString("activityType", String.valueOf(itemType));
                b.putString("activityTitle", itemName);
                b.putString("activityDescription", activityDescription);
                b.putString("activityDuration", activityDuration);
                b.putString("activityRequiresSelfRating", activityRequiresSelfRating);
                // Rows from this list always send feedback as allowed and the reference type as
                // Activity, which is how the detail screen can tell them apart from milestones.
                b.putString("activityAllowFeedback", "Yes");
                b.putString("reference_type", "Activity");
                //Add the bundle to the intent.
                detailIntent.putExtras(b);
                c.startActivity(detailIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Static holder that caches the date, title and clickable container, so binding a recycled row
     * does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView list_item;
        TextView tvActivityTitle;
        LinearLayout llDetail;

        ViewHolder(View itemView) {
            super(itemView);
            tvActivityTitle = itemView.findViewById(R.id.tvActivityTitle);
            llDetail = itemView.findViewById(R.id.llDetail);
            list_item = itemView.findViewById(R.id.list_item);
        }
    }

}
