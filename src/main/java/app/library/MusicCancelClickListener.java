package app.library;

import android.view.View;

/**
 * Passes the position the row shows at to onCancelPlay, so a row moved by a drag removes its own song.
 */
public class MusicCancelClickListener implements View.OnClickListener {

    public final MusicListAdapter adapter;
    public final MusicListAdapter.MusicViewHolder holder;

    public MusicCancelClickListener(MusicListAdapter adapter, MusicListAdapter.MusicViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.musicListener.onCancelPlay(holder.getLayoutPosition());
    }
}
