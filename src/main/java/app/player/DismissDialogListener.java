/*
 * Dialog button handler that dismisses the AlertDialog it was built with, not the DialogInterface
 * passed to onClick.
 */
package app.player;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
  public final AlertDialog dialog;

  public DismissDialogListener(AlertDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.dialog.dismiss();
  }
}
