/*
 * Opens VideoActivity on the tapped favourite, passing its path, its row position and the
 * adapter's path and duration lists.
 */
package app.library;

import android.content.Intent;
import android.view.View;

import com.welvalix.hdvideoplayer.VideoActivity;

public class VideoClickListener implements View.OnClickListener {
    public final VideoAdapter adapter;
    public final int position;

    public VideoClickListener(VideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, VideoActivity.class);
        // videopath carries the item's file path.
        intent.putExtra("videopath", adapter.videos.get(position).path);
        intent.putExtra("intent_code", 345);
        intent.putExtra("position", position);
        // name_list and Vname carry the same path list, and Dura carries the durations in the same
        // order, so position indexes all three.
        intent.putStringArrayListExtra("name_list", adapter.nameList);
        intent.putStringArrayListExtra("Dura", adapter.durations);
        intent.putStringArrayListExtra("Vname", adapter.nameList);
        adapter.context.startActivity(intent);
    }
}
