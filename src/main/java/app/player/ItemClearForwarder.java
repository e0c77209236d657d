package app.player;

import androidx.recyclerview.widget.RecyclerView;

import app.playback.ViewHolderCallback;

/**
 * Passes each view holder it receives to the fragment's itemTouchHelper, which starts dragging it.
 */
public final class ItemClearForwarder implements ViewHolderCallback {
  public final MusicFragment player;

  public ItemClearForwarder(MusicFragment player) {
    this.player = player;
  }

  @Override
  public final void bind(RecyclerView.ViewHolder viewHolder) {
    this.player.itemTouchHelper.startDrag(viewHolder);
  }
}
