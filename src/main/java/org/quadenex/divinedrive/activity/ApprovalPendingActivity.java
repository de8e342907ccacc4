/*
 * Shows the approval-pending layout and installs its toolbar as the support action bar; the screen
 * does nothing else.
 */
package org.quadenex.divinedrive.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import org.quadenex.divinedrive.Base;
import org.quadenex.divinedrive.R;

/** Tells a member that their registration awaits approval. */
public class ApprovalPendingActivity extends Base {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_pending);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }
}
