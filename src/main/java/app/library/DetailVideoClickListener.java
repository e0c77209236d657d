/*
 * Starts VideoActivity for one row of a DetailVideoAdapter with intent_code 2, passing the tapped
 * video's path, its index, and the adapter's path and duration lists.
 */
package app.library;

import android.content.Intent;
import android.view.View;

import com.welvalix.hdvideoplayer.VideoActivity;

public class DetailVideoClickListener implements View.OnClickListener {
    public final DetailVideoAdapter adapter;
    public final int position;

    public DetailVideoClickListener(DetailVideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, VideoActivity.class);
        intent.putExtra("videopath", adapter.videos.get(position).path);
        intent.putExtra("intent_code",2);
        intent.putStringArrayListExtra("name_list", adapter.paths);
        // The index fits both lists, since the adapter fills them in the order of videos.
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("Vname", adapter.paths);

        intent.putStringArrayListExtra("Dura", adapter.durations);

        adapter.activity.startActivity(intent);
    }
}
