/*
 * Starts dragging its row as soon as the handle is pressed, by passing the holder to
 * dragStartListener.bind on ACTION_DOWN.
 */
package app.library;

import android.view.MotionEvent;
import android.view.View;

public class MusicTouchListener implements View.OnTouchListener {

    public final MusicListAdapter adapter;
    public final MusicListAdapter.MusicViewHolder holder;

    public MusicTouchListener(MusicListAdapter adapter, MusicListAdapter.MusicViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            adapter.dragStartListener.bind(holder);
        }
        // Not consuming the event lets the touch go on to other handling.
        return false;
    }
}
