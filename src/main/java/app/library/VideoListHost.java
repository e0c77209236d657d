package app.library;

/**
 * Declares no methods; FavouriteClickListener casts VideoAdapter's instance to FavFragment.
 */
public interface VideoListHost {
}
