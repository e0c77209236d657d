/*
 * Shares a video from a bottom-sheet option, then closes the sheet.
 */
package app.library;

import android.view.View;

public class PopupItemClickListener implements View.OnClickListener {
    public final VideoListAdapter adapter;
    public final int position;

    public PopupItemClickListener(VideoListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The index passed on is one less than the row position, so row 1 shares item 0.
        this.adapter.actionListener.shareVideo(position-1);
        this.adapter.bottomSheet.dismiss();
    }
}
