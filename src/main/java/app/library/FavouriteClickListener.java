package app.library;

import android.view.View;

import app.player.FavFragment;

public class FavouriteClickListener implements View.OnClickListener {
    public final VideoAdapter adapter;
    public final int position;

    public FavouriteClickListener(VideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // host must be a FavFragment, or this cast throws ClassCastException.
        FavFragment host = (FavFragment) adapter.host;

        host.loadFavorites();
        // Reloaded first so position indexes the current list; that entry's id selects the row to
        // delete.
        int arrayId = host.favouriteVideos.get(position).id;
        int fileCount = host.favouriteVideos.size();
        // remove this entry from the favourite table
        host.dbHelper.getWritableDatabase().delete("fav", "id=" + ((long) arrayId), null);
        // Reloaded after the delete so the adapter sees the shorter list.
        host.loadFavorites();
        host.adapter.notifyDataSetChanged();
        host.adapter.notifyItemRemoved(position);
    }
}
