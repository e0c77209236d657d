/*
 * Click handler for a page's play button that opens VideoActivity for the video at one pager
 * position. It reads the path list and the duration list from the adapter that created it, and
 * sends them along with the clicked index.
 */
package app.library;

import android.content.Intent;
import android.view.View;

import com.welvalix.hdvideoplayer.VideoActivity;

public class PagerVideoClickListener implements View.OnClickListener {
    public final VideoPagerAdapter adapter;
    public final int position;

    public PagerVideoClickListener(VideoPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Open video player activity
        Intent intent = new Intent(adapter.context, VideoActivity.class);
        // A fixed code is sent under "intent_code" so the receiving activity can tell how it was
        // launched.
        intent.putExtra("intent_code", 44);
        intent.putExtra("videopath", adapter.videoPaths.get(position));
        // The same path list is sent under both "name_list" and "Vname". A receiver reading either
        // key gets the full path list, not display names.
        intent.putExtra("name_list", adapter.videoPaths);
        intent.putExtra("position", position);
        intent.putExtra("Dura", adapter.durations);
        intent.putExtra("Vname", adapter.videoPaths);
        adapter.context.startActivity(intent);

    }
}
