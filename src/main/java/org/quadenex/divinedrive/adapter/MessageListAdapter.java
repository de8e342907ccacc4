/*
 * Feeds a list view from a list of messages, one row per item showing its title and sent-on text.
 * The list is held by reference, not copied, so changes to it appear after the adapter is
 * notified.
 */
package org.quadenex.divinedrive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.quadenex.divinedrive.R;
import org.quadenex.divinedrive.model.MessageModel;

public class MessageListAdapter extends BaseAdapter {
    Context context;
    ArrayList<MessageModel> rowItems;

    public MessageListAdapter(Context context, ArrayList<MessageModel> items) {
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

    public long getItemId(int position) {
        // Uses the position as the id, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates only when the list view offers no recycled row. A reused row just has its two
        // text views overwritten.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_message, viewGroup, false);
        }
        MessageModel row_pos = rowItems.get(i);
        ((TextView) view.findViewById(R.id.tvMessageTitle)).setText(row_pos.getMessageTitle());
        ((TextView) view.findViewById(R.id.tvMessageSentOn)).setText(row_pos.getMessageSentOn());
        return view;
    }
}
