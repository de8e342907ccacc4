/*
 * Renders a group score table, one row per UpashakGroupScoreResponseModel showing serial number,
 * name and score as text. onCreateViewHolder inflates raw_activity_upashak_group_score, ViewHolder
 * looks up the three text views and the llmain container, and onBindViewHolder copies one model's
 * values into them. The list is held by reference and read at its current size.
 */
package org.quadenex.divinedrive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.quadenex.divinedrive.R;
import org.quadenex.divinedrive.model.UpashakGroupScoreResponseModel;

public class UpashakGroupScoreAdapter extends RecyclerView.Adapter<UpashakGroupScoreAdapter.ViewHolder> {
    Context context;
    private List<UpashakGroupScoreResponseModel> mItems;
    private String TAG;

    public UpashakGroupScoreAdapter(Context context, List<UpashakGroupScoreResponseModel> mItems) {
        this.mItems = mItems;
        this.context  = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "onCreateViewHolder");
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_activity_upashak_group_score, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Log.i(TAG, "onBindViewHolder");

        // With recycling turned off, RecyclerView does not return this holder to its pool for
        // reuse, so rows scrolled back into view get new holders from onCreateViewHolder.
        holder.setIsRecyclable(false);

        final UpashakGroupScoreResponseModel model = mItems.get(position);

        // Set Score Value
        holder.txtUpashakGroupScoreSrNoValueData.setText(String.valueOf(model.getSrNo()));
        // String.valueOf turns each value into display text, so a null name shows as "null" rather
        // than failing.
        holder.txtUpashakGroupScoreNameValueData.setText(String.valueOf(model.getUpashakName()));
        holder.txtUpashakGroupScoreValueData.setText(String.valueOf(model.getScoreValue()));

        // on item click 
        holder.llmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    /**
     * Static nested class, so holders keep no reference to the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtUpashakGroupScoreSrNoValueData;
        TextView txtUpashakGroupScoreNameValueData;
        LinearLayout llmain;
        TextView txtUpashakGroupScoreValueData;

        ViewHolder(View itemView) {
            super(itemView);
            // Looks up each view by its id in the inflated row layout; a missing id leaves that
            // field null.
            txtUpashakGroupScoreSrNoValueData = itemView.findViewById(R.id.txtUpashakGroupScoreSrNoValue);
            txtUpashakGroupScoreNameValueData = itemView.findViewById(R.id.txtUpashakNameForGroupName);
            txtUpashakGroupScoreValueData = itemView.findViewById(R.id.txtUpashakScoreForGroupScore);
            llmain = itemView.findViewById(R.id.llmain);
        }
    }
}
