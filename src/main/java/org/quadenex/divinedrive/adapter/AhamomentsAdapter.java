/*
 * Fills a plain list view with aha moments, each row showing the moment's text above the name from
 * getUpashakName. getView inflates a row only when no recycled view is given. It then caches the
 * row's two TextViews in a ViewHolder stored as the view's tag. On reuse, getView reads the holder
 * back from the tag before setting the text.
 */
package org.quadenex.divinedrive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.quadenex.divinedrive.R;
import org.quadenex.divinedrive.model.AhamomentResponse;

public class AhamomentsAdapter extends BaseAdapter {
    Context context;
    List<AhamomentResponse> rowItems;

    public AhamomentsAdapter(Context context, List<AhamomentResponse> items) {
        this.context = context;
        this.rowItems = items;
    }


    public int getCount() {
        return rowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    /**
     * The id is the index of the first equal item, so duplicate entries all get the id of the
     * earliest one.
     */
    public long getItemId(int position) {
        return rowItems.indexOf(getItem(position));
    }

    /* private view holder class */
    private class ViewHolder {
        TextView txtDesc;
        TextView txtTitle;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = (LayoutInflater)
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        AhamomentResponse row_pos = (AhamomentResponse) getItem(i);
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so layout parameters on the row's root in the XML are not
            // applied.
            view = layoutInflater.inflate(R.layout.row_ahamoment_list_left, null);
            viewHolder.txtDesc = (TextView) view.findViewById(R.id.list_aha_item_description);
            viewHolder.txtTitle = (TextView) view.findViewById(R.id.list_aha_item_title);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.txtDesc.setText(row_pos.getMoments());
        viewHolder.txtTitle.setText(row_pos.getUpashakName());
        // Setting the tag on every call keeps the holder on the view, so the reuse branch can cast
        // it back later.
        view.setTag(viewHolder);
        return view;
    }
}
