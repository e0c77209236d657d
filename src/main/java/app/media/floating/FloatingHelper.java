/*
 * Adapts the ViewHolderCallback interface to MainActivity: a row handed to bind is passed to the
 * activity's ItemTouchHelper to start dragging. It keeps no state of its own.
 */
package app.media.floating;

import androidx.recyclerview.widget.RecyclerView;

import com.welvalix.hdvideoplayer.MainActivity;

import app.playback.ViewHolderCallback;

/**
 * Starts dragging a row of MainActivity's music sheet through the activity's itemTouchHelper.
 */
public final class FloatingHelper implements ViewHolderCallback {
    public final MainActivity activity;

    public FloatingHelper(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder) {
        // startDrag takes effect only if itemTouchHelper is attached to the RecyclerView that owns
        // this holder.
        activity.itemTouchHelper.startDrag(viewHolder);
    }
}
