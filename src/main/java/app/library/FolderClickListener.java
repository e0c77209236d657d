package app.library;

import android.content.Intent;
import android.view.View;

import com.welvalix.hdvideoplayer.DetailActivity;

import app.player.FolderFragment;

public class FolderClickListener implements View.OnClickListener {
    public final FolderAdapter host;
    public final int position;

    public FolderClickListener(FolderAdapter host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        String folder = host.folders.get(position);
        // FolderAdapter.host is the screen that lists the folders: FolderFragment or MainActivity.
        ListMarker fragment = host.host;
        Intent intent = new Intent(view.getContext(), DetailActivity.class);
        intent.putExtra("folder", folder);
        // Sends the tapped folder name together with the fragment's whole video list.
        intent.putExtra("videolist", host.videos);
        fragment.startActivity(intent);
    }
}
