/*
 * Lists milestones as clickable titles and opens DetailActivity for the one tapped.
 * onCreateViewHolder inflates milestone_item, ViewHolder keeps its title view, and
 * onBindViewHolder sets the title and a click listener. The click sends the milestone using the
 * same string extra keys as the activity rows. Program id, master id and duration go as empty
 * strings, self-rating as false, and the reference type as Milestone.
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
import org.quadenex.divinedrive.model.MilestoneModel;

public class MilestoneListAdapter extends RecyclerView.Adapter<MilestoneListAdapter.ViewHolder> {

    private List<MilestoneModel> mItems;
    private String TAG;
    /**
     * Stored from the constructor, though the click handler takes its context from the tapped
     * view.
     */
    Context context;

    public MilestoneListAdapter(final Context context, List<MilestoneModel> items) {
        mItems = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "onCreateViewHolder");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.milestone_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        Log.i(TAG, "onBindViewHolder");
        MilestoneModel objMilestoneModel = mItems.get(position);
        viewHolder.tvTitle.setText(objMilestoneModel.getMilestoneTitle());
        // Only the title text responds to taps, not the rest of the row.
        viewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Initialize a new Intent instance
                Context c = v.getContext();
                Intent detailIntent = new Intent(c, DetailActivity.class);
                //Create a bundle object
                Bundle b = new Bundle();
                //Inserts a string value into the mapping of this Bundle
                b.putString("activityProgramId", "");
                b.putString("activityMasterId", "");
                // Unlike the title set above, these values are looked up in mItems by the bound
                // position when the tap happens, so they reflect the list's contents at click
                // time.
                b.putString("activityId", String.valueOf(mItems.get(position).getMilestoneId()));
                b.putString("activityType", "Milestones");
                b.putString("activityTitle", mItems.get(position).getMilestoneTitle());
                b.putString("activityDescription", mItems.get(position).getMilestoneDescription());
                b.putString("activityDuration", "");
                b.putString("activityDateForFeedback", mItems.get(position).getMilestoneDate());
                // Self-rating is sent as the literal string false, matching the String.valueOf
                // form used for activities.
                b.putString("activityRequiresSelfRating", "false");
                b.putString("activityAllowFeedback", "Yes");
                b.putString("reference_type", "Milestone");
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
     * Declared as an inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;

        ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.milestone_item_text_title);
        }
    }
}
