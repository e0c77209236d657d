package app.playback;

/**
 * Declares no methods; SwipeItemCallback only stores an instance of it.
 */
public interface SwipeCallback {
}
