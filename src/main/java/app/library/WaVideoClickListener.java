/*
 * Opens VideoWaActivity on the tapped thumbnail. It sends the tapped item's index together with
 * the adapter's whole path list, and that index points into this list.
 */
package app.library;

import android.content.Intent;
import android.view.View;

import com.welvalix.hdvideoplayer.VideoWaActivity;

public class WaVideoClickListener implements View.OnClickListener{
    public final WaVideoAdapter adapter;
    public final int position;

    public WaVideoClickListener(WaVideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, VideoWaActivity.class);
        intent.putExtra("position",this.position);
        intent.putStringArrayListExtra("videoList",adapter.videoPaths);
        adapter.context.startActivity(intent);
    }
}
