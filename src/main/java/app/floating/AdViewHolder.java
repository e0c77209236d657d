/*
 * Holds the row view of an ad in the video list; it keeps no state beyond the base holder's
 * itemView.
 */
package app.floating;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder for the ad layout of VideoListAdapter.
 */
public class AdViewHolder extends RecyclerView.ViewHolder {

    public AdViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
