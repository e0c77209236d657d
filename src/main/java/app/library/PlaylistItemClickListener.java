/*
 * Click handler for one playlist row that passes the row's index and its video path to the
 * adapter's PlaylistItemListener.
 */
package app.library;

import android.view.View;

public class PlaylistItemClickListener implements View.OnClickListener {
    public final VideoPlaylistAdapter adapter;
    public final int position;

    public PlaylistItemClickListener(VideoPlaylistAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The path is read when the click happens, so it reflects the list at click time, while
        // the position was fixed at bind time.
        adapter.listener.onItemSelected(position, adapter.videoPaths.get(position));
    }
}
