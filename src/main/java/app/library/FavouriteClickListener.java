package app.library;

import android.view.View;

import app.floating.RecentFavoritesDatabase;

public class FavouriteClickListener implements View.OnClickListener {
    public final VideoAdapter adapter;
    public final int position;

    public FavouriteClickListener(VideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // host is the screen that lists the favourites: FavFragment or MainActivity.
        VideoListHost host = adapter.host;

        host.loadFavorites();
        // The id of the entry at position in the list the rows show selects the row to delete.
        int arrayId = adapter.videos.get(position).id;
        int fileCount = adapter.videos.size();
        // remove this entry from the favourite table
        new RecentFavoritesDatabase(adapter.context).getWritableDatabase().delete("fav", "id=" + ((long) arrayId), null);
        // Reloaded after the delete so the adapter sees the shorter list.
        host.loadFavorites();
        adapter.notifyDataSetChanged();
        adapter.notifyItemRemoved(position);
    }
}
