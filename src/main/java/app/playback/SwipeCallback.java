package app.playback;

/**
 * The list SwipeItemCallback works on: a row dragged from one position to another, or swiped away.
 */
public interface SwipeCallback {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
