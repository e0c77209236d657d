/*
 * Dialog button listener that dismisses the AlertDialog given to its constructor whichever button
 * was pressed, rather than the dialogInterface passed to onClick.
 */
package app.floating;

import android.content.DialogInterface;

import com.welvalix.hdvideoplayer.MusicPlayerActivity;

import androidx.appcompat.app.AlertDialog;

public class CloseDialogListener implements DialogInterface.OnClickListener {
    public final MusicPlayerActivity activity;
    public final AlertDialog dialog;

    public CloseDialogListener(MusicPlayerActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The stored dialog is dismissed; the dialogInterface and which arguments are not
        // consulted.
        dialog.dismiss();
    }
}
