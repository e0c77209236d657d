package app.library;

import android.view.View;

/**
 * Passes the row position as bound to onCancelPlay, with no adjustment.
 */
public class MusicCancelClickListener implements View.OnClickListener {

    public final MusicListAdapter adapter;
    public final int position;

    public MusicCancelClickListener(MusicListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.musicListener.onCancelPlay(position);
    }
}
