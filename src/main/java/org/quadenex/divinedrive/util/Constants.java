/*
 * Hides the soft keyboard for whichever view in the activity has focus.
 */
package org.quadenex.divinedrive.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Constants {

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, a new unattached view is used so the token lookup below has an
        // object to call on.
        if (view == null) {
            view = new View(activity);
        }
        // getSystemService may give null, and then nothing happens.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
