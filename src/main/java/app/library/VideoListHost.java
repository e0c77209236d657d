package app.library;

/**
 * The screen that lists the favourites: FavouriteClickListener reloads it through loadFavorites.
 */
public interface VideoListHost {
    void loadFavorites();
}
