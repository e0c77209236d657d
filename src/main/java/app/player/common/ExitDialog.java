/*
 * Builds an exit confirmation as a DialogFragment, so the fragment manager recreates the dialog
 * after a configuration change such as rotation.
 */
package app.player.common;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welvalix.hdvideoplayer.R;
import com.welvalix.hdvideoplayer.ThankActivity;

/**
 * Asks whether to leave the app. Confirming opens ThankActivity; cancelling only dismisses the
 * dialog, so the screen underneath stays.
 */
public class ExitDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setMessage(R.string.exit_message);
        // ThankActivity is started from this dialog's host activity; nothing here finishes the
        // current activity.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) ->
                startActivity(new Intent(requireActivity(), ThankActivity.class)));
        // AlertDialog already closes on a button press; dismiss() also removes the fragment.
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dismiss());
        return builder.create();
    }
}
