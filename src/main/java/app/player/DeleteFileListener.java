/*
 * Dialog confirm handler that deletes the audio file at a given position and updates the lists and
 * UI held in MusicFragment. It compares the context it was given with MusicFragment.context to
 * decide which list the position belongs to. On success it tells the media scanner about the file,
 * removes the song, refreshes the row and shows a toast, and in every case it dismisses the stored
 * dialog.
 */
package app.player;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

public final class DeleteFileListener implements DialogInterface.OnClickListener {

  public final Context context;
  public final int position;
  public final AlertDialog dialog;

  public DeleteFileListener(Context context, int position, AlertDialog dialog) {
    this.context = context;
    this.position = position;
    this.dialog = dialog;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    File file;
    // The contexts are compared by identity. MusicFragment's own context means the position
    // indexes musicList, and any other context means it indexes playList.
    if (this.context == MusicFragment.context) {
      file = new File(String.valueOf(MusicFragment.musicList.get(position).path));
    } else {
      file = new File(String.valueOf(MusicFragment.playList.get(position).path));
    }
    file.getAbsolutePath();

    if (file.delete()) {
      // A media scanner broadcast for the deleted file's Uri lets the media database update its
      // entry for a file that no longer exists.
      Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
      Uri uri = Uri.fromFile(file);
      intent.setData(uri);
      MusicFragment.activity.sendBroadcast(intent);
      // When deleting from the play list, playback moves to the next track before the entry is
      // removed.
      if (this.context != MusicFragment.context) {
        MusicFragment.musicService.playNext();
      }
      MusicFragment.removeSong(position);
      MusicFragment.songAdapter.notifyItemChanged(position);
      Toast.makeText(MusicFragment.context, "Delete Succesfully", Toast.LENGTH_SHORT).show();
    } else {
      Toast.makeText(MusicFragment.context, "There is problem while deleting this item", Toast.LENGTH_SHORT).show();
    }
    // The dialog is dismissed whether or not the delete succeeded.
    this.dialog.dismiss();
  }
}
