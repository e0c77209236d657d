package app.player;

import android.content.DialogInterface;

import d.b.k.m;

/**
 * Closes the dialog it was built with, whichever button was pressed.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
  public final m dialog;

  public DismissDialogListener(m dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.dialog.dismiss();
  }
}
