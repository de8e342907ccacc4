package org.quadenex.divinedrive.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Dialog that lets the user choose where a picture is taken from
 */
public class  PicModeSelectDialogFragment extends DialogFragment{

    //Label that would appear for picture mode option
    private String[] picMode = {"Camera", "Gallery"};

    //The activity should implement this interface
    private IPicModeSelectListener iPicModeSelectListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        // A recreated fragment loses this field, so it is taken from the host activity when that
        // activity implements the interface. A listener set through the setter wins.
        if(iPicModeSelectListener == null && getActivity() instanceof IPicModeSelectListener){
            iPicModeSelectListener = (IPicModeSelectListener) getActivity();    //recreated with its activity
        }
        AlertDialog.Builder aDb = new AlertDialog.Builder(getActivity());
        aDb.setItems(picMode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // With no listener, a tap just closes the dialog.
                if(iPicModeSelectListener != null){
                    // The label itself is passed ("Camera" or "Gallery"), so listeners compare
                    // against these exact strings. Renaming a label changes what they receive.
                    iPicModeSelectListener.onPicModeSelected(picMode[i]);
                }
            }
        });
        return aDb.create();    //builds the dialog and returns it
    }

    //To setup OnPicModeSelected interface
    public interface IPicModeSelectListener{
        public void onPicModeSelected(String s);
    }
    //set Interface
    public void setiPicModeSelectListener(IPicModeSelectListener iPicModeSelect){
        this.iPicModeSelectListener = iPicModeSelect;
    }
}
