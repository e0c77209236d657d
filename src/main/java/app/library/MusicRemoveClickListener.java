/*
 * Forwards a tap on one MusicListAdapter2 row to adapter.listener, using the position fixed when
 * this listener was created.
 */
package app.library;

import android.view.View;

public class MusicRemoveClickListener implements View.OnClickListener {

    public final MusicListAdapter2 adapter;
    public final int position;

    public MusicRemoveClickListener(MusicListAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The row is selected first, then played.
        adapter.listener.onItemClick(position);
        adapter.listener.onItemClickHandled();
    }
}
