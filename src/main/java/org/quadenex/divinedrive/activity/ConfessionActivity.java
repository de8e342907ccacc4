/*
 * Collects typed confession text and hands it to an email app. The button listener checks that the
 * trimmed text is non-empty and that objBase reports a network, showing a toast otherwise. Only
 * then does it call sendEmail, which builds a mailto intent from the same trimmed text and closes
 * the screen once an app has launched. onResume calls checkAccessToken only when isLogedin returns
 * "1".
 */
package org.quadenex.divinedrive.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.quadenex.divinedrive.Base;
import org.quadenex.divinedrive.R;

public class ConfessionActivity extends Base {

    private EditText editConfessionText;
    private Button btnConfessionData;

    public Base objBase = new Base();
    private String TAG = this.getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confession);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarConfession);
        setSupportActionBar(toolbar);
        // Title shown as a custom view in the action bar
        ActionBar actionBar = getSupportActionBar();
        final TextView titleTV = new TextView(ConfessionActivity.this);
        titleTV.setTypeface(Typeface.createFromAsset(getAssets(), "font/Samarkan_Normal.ttf"));
        titleTV.setText("Confession");
        titleTV.setTextColor(getResources().getColor(R.color.white));
        titleTV.setTextSize(24);

        actionBar.setCustomView(titleTV);
        // Passing only DISPLAY_SHOW_CUSTOM replaces every display option, so the default title is
        // hidden. The next call must come after this one, or this call would clear home-as-up
        // again.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Enabling Up / Back navigation
        actionBar.setDisplayHomeAsUpEnabled(true);

        editConfessionText = (EditText) findViewById(R.id.editConfessionMailBody);
        btnConfessionData = (Button) findViewById(R.id.btnSendConfessionData);

        btnConfessionData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Whitespace-only input counts as empty, so it shows the confession_label toast
                // instead of checking the network.
                if (!editConfessionText.getText().toString().trim().isEmpty()) {
                    if (!objBase.isNetworkAvailable(ConfessionActivity.this)) {
                        Log.i(TAG, "no network available");
                        Toast.makeText(ConfessionActivity.this, R.string.no_internet_msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Log.i(TAG, "network available");
                        sendEmail();
                    }
                } else {
                    Toast.makeText(ConfessionActivity.this, R.string.confession_label, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        if (isLogedin().equals("1")) {
            checkAccessToken(this);
        }
    }

    protected void sendEmail() {
        Log.i("Send email", "");
        String[] TO = {"confession@mail.example"};
        String[] CC = {"copy@mail.example"};
        String[] BCC = {"hidden-copy@mail.example"};

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        emailIntent.setType("message/rfc822");
        // setType clears the data URI set by the constructor, so mailto: is set again here.
        // setData in turn clears the type, leaving a bare mailto intent that matches apps handling
        // mailto links.
        emailIntent.setData(Uri.parse("mailto:"));

        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Divine Drive Confession");
        emailIntent.putExtra(Intent.EXTRA_TEXT, editConfessionText.getText().toString().trim());

        // If no app handles the intent, startActivity throws before finish runs, so the screen and
        // its typed text stay open.
        try {
            startActivity(emailIntent);
            finish();
            Log.i(TAG, "");
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(ConfessionActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
