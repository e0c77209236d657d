/*
 * Opens ImageWaActivity when an image is tapped, sending the adapter's whole path list as
 * imageList and this row's index as position, so the viewer can start at the tapped image.
 */
package app.library;

import android.content.Intent;
import android.view.View;

import com.welvalix.hdvideoplayer.ImageWaActivity;

public class ImageClickListener implements View.OnClickListener {
    public final ImageListAdapter adapter;
    public final int position;

    public ImageClickListener(ImageListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, ImageWaActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("imageList", adapter.imagePaths);
        adapter.context.startActivity(intent);
    }
}
