/*
 * Shows the messages stored under the current day in a list, or a no-record panel when there are
 * none. onCreate builds the toolbar, finds the views and creates the database helper once.
 * onResume queries again each time the screen comes back, so the list reflects the database at
 * that moment. Tapping a row opens MessageDetailActivity with that row's message id, and for a
 * logged-in user the token check runs on every resume.
 */
package org.quadenex.divinedrive.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.quadenex.divinedrive.Base;
import org.quadenex.divinedrive.R;
import org.quadenex.divinedrive.adapter.MessageListAdapter;
import org.quadenex.divinedrive.db.DBHelper;
import org.quadenex.divinedrive.model.MessageModel;

public class MessageListActivity extends Base {


    private String TAG = getClass().getSimpleName();
    private DBHelper dbHelper;

    private ListView lstMessages;
    private MessageListAdapter adapter;
    private LinearLayout llDetail, llNoRecord;

    /**
     * Only the empty state writes to ivImg and tvTitle, resetting them to the messages title and
     * icon.
     */
    private ImageView ivImg;
    private TextView tvTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagelist);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        // The title is a TextView in the bundled Samarkan font used as the action bar's custom
        // view; DISPLAY_SHOW_CUSTOM shows this view in place of the default title text.
        TextView view = new TextView(this);
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "font/Samarkan_Normal.ttf");
        view.setTypeface(tf);
        view.setText("Messages");
        view.setTextColor(getResources().getColor(R.color.white));
        view.setTextSize(24);
        actionBar.setCustomView(view);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The up arrow this enables is handled in onOptionsItemSelected by finishing the activity.
        actionBar.setDisplayHomeAsUpEnabled(true);

        lstMessages = (ListView) findViewById(R.id.activity_messagelist_list);
        llDetail = (LinearLayout) findViewById(R.id.llDetail);
        llNoRecord = (LinearLayout) findViewById(R.id.llNoRecord);

        ivImg =(ImageView) findViewById(R.id.ivImg);
        tvTitle =(TextView) findViewById(R.id.tvTitle);

        // Created once here so every later resume reuses the same helper.
        dbHelper = new DBHelper(MessageListActivity.this);
    }

    protected void onResume() {
        super.onResume();

        // The query key is the current day as a dd-MM-yyyy string, so day 5 of month 3 gives
        // "05-03-" followed by the four-digit year.
        Calendar mcurrentTime = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        final String selectedDate = df.format(mcurrentTime.getTime());

        final ArrayList<MessageModel> messages = dbHelper.getAllMessages(selectedDate);

        // A null result and an empty list are handled alike and both show the no-record panel.
        if (messages!=null && messages.size()>0)
        {
            isVisible(true);
            // Each resume builds a new adapter from the fresh list instead of updating the
            // previous one.
            adapter = new MessageListAdapter(MessageListActivity.this, messages);
            lstMessages.setAdapter(adapter);
        }else {
            isVisible(false);
        }

        // The listener reads from the list fetched in this same resume, so a clicked position
        // indexes the same list the adapter shows.
        lstMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int MessageId = messages.get(position).getMessageId();
                Intent objInt = new Intent(MessageListActivity.this, MessageDetailActivity.class);
                objInt.putExtra("MessageId", MessageId);
                startActivity(objInt);
            }
        });

        // isLogedin returns a string, and only the value "1" triggers the token check.
        if (isLogedin().equals("1")) {
            checkAccessToken(MessageListActivity.this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The event is still passed to the superclass after finishing.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * true shows the list with its detail header and hides the no-record panel; false does the
     * reverse.
     */
    private void isVisible(boolean flag)
    {
        if (flag) {
            lstMessages.setVisibility(View.VISIBLE);
            llDetail.setVisibility(View.VISIBLE);
            llNoRecord.setVisibility(View.GONE);

        }else {
            lstMessages.setVisibility(View.GONE);
            llDetail.setVisibility(View.GONE);
            llNoRecord.setVisibility(View.VISIBLE);

            tvTitle.setText("Messages");
            ivImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_message));
        }
    }
}
