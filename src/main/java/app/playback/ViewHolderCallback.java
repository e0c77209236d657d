/*
 * Single-method callback that receives a RecyclerView view holder to bind.
 */
package app.playback;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderCallback {
    void bind(RecyclerView.ViewHolder holder);
}
