/*
 * Shows one row per UserActivity with only its title, and tapping a title opens DetailActivity
 * carrying that activity's fields as string extras. onCreateViewHolder inflates row_todays_layout,
 * ViewHolder finds the title TextView, and onBindViewHolder fills it and attaches the click
 * handler. The adapter keeps the caller's list by reference, so getItemCount and binding both
 * reflect whatever that list holds when RecyclerView asks.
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
import android.widget.TextView;

import java.util.List;

import org.quadenex.divinedrive.R;
import org.quadenex.divinedrive.activity.DetailActivity;
import org.quadenex.divinedrive.model.UserActivity;

public class TodayActivitiesRecyclerAdapter extends RecyclerView.Adapter<TodayActivitiesRecyclerAdapter.ViewHolder> {

    private List<UserActivity> mItems;
    private String TAG;

    public TodayActivitiesRecyclerAdapter(List<UserActivity> mItems) {
        this.mItems = mItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "onCreateViewHolder");
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_todays_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Log.i(TAG, "onBindViewHolder");


        // Fields are read once at bind time into final locals that the click listener captures, so
        // a tap sends the values the row had when bound, not whatever the list holds at click
        // time.
        final int activityMasterId = mItems.get(position).getId();
        final String activityProgramId = mItems.get(position).getProgramId();
        final int activityId = mItems.get(position).getActivityId();
        final String activityType = mItems.get(position).getActivityType();
        final String title = mItems.get(position).getActivityTitle();
        final String activityDescription = mItems.get(position).getActivityDescription();

        final String activityDateForFeedback = mItems.get(position).getActivityDate();
        final String activityDuration = mItems.get(position).getActivityDuration();
        // The self-rating value is turned into text here because every extra below is sent as a
        // String.
        final String activityRequiresSelfRating = String.valueOf(mItems.get(position).getActivityRequireSelfRating());


        Log.i(TAG, "masterId::"+String.valueOf(activityMasterId));
        Log.i(TAG, "activityRequiresSelfRating :: "+ activityId+"---"+activityRequiresSelfRating);
        Log.i(TAG, "onBindViewHolder title" + title);
        holder.mTextView.setText(title);
        holder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Context context = v.getContext();
                Bundle bundle = new Bundle();
                // String.valueOf on a null String reference gives the text "null", so a missing
                // program id or type arrives as "null". Title, description, duration and date are
                // put directly and stay null.
                bundle.putString("activityProgramId",String.valueOf(activityProgramId));
                bundle.putString("activityMasterId",String.valueOf(activityMasterId));
                bundle.putString("activityId",String.valueOf(activityId));
                bundle.putString("activityType",String.valueOf(activityType));
                bundle.putString("activityTitle",title);
                bundle.putString("activityDescription",activityDescription);
                bundle.putString("activityDuration",activityDuration);
                bundle.putString("activityDateForFeedback",activityDateForFeedback);
                bundle.putString("activityRequiresSelfRating",activityRequiresSelfRating);
                // These two extras are the same fixed values for every row, whatever the activity.
                bundle.putString("activityAllowFeedback","Yes");
                bundle.putString("reference_type","Activity");
                // The Intent is started from the clicked view's context, so no Context has to be
                // passed into the adapter.
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTextView;

        /**
         * Non-static inner class, so each holder also keeps a reference to its adapter instance.
         */
        ViewHolder(View itemView) {
            super(itemView);
            // The cast assumes tvActivityTitle in row_todays_layout is a TextView.
            mTextView = (TextView) itemView.findViewById(R.id.tvActivityTitle);
        }
    }
}
