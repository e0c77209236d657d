/*
 * Shows a two-column grid of the .mp4 files found directly in the status folder under external
 * storage, or an empty-state layout when there are none. onCreateView inflates the layout and
 * keeps its views and the container's context. onViewCreated then lists the folder each time the
 * view is created, rebuilds videoPaths, and hands it to a WaVideoAdapter. onViewCreated relies on
 * those fields, so it must run after onCreateView.
 */
package app.floating;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.library.WaVideoAdapter;

import com.welvalix.hdvideoplayer.R;

import java.io.File;
import java.util.ArrayList;

public class WhatsAppVideosFragment extends Fragment {
    public LinearLayout contentLayout;
    /**
     * Null until onViewCreated first runs, then replaced with a new list each time the view is
     * created.
     */
    public ArrayList<String> videoPaths;
    public LinearLayout emptyVideoLayout;
    public RecyclerView videoRecycler;
    public String statusFolder = "/WhatsApp/Media/.Statuses";
    public Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.layout_video_whatsapp, container, false);
        // Uses the parent view's context, so container must be non-null when the view is created.
        context = container.getContext();
        emptyVideoLayout = layout.findViewById(R.id.ll_no_video);
        videoRecycler = layout.findViewById(R.id.videorecycle);
        contentLayout=layout.findViewById(R.id.ll_recycle);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        File mediaFolder = new File(Environment.getExternalStorageDirectory() + statusFolder);
        ArrayList<String> filenames = new ArrayList<String>();
        // listFiles gives null for a missing or unreadable folder, which leads straight to the
        // empty-state branch.
        File[] mediaFiles = mediaFolder.listFiles();
        if (mediaFiles != null) {
            for (File mediaFile : mediaFiles) {
                // The suffix test is case-sensitive, so ".MP4" files are skipped, and only the
                // folder's top level is listed.
                if (mediaFile.getName().endsWith(".mp4")) {
                    if (!filenames.contains(mediaFile)) {
                        filenames.add(mediaFile.getAbsolutePath());
                    }
                }
            }
        }
        videoPaths = filenames;
        // Any file that matched switches the fragment to the list view. Its order follows
        // listFiles, which guarantees none.
        if (videoPaths.size() != 0) {
            contentLayout.setVisibility(View.VISIBLE);
            emptyVideoLayout.setVisibility(View.GONE);
            WaVideoAdapter fileListAdapter = new WaVideoAdapter(context, videoPaths);
            videoRecycler.setAdapter(fileListAdapter);
            // Two columns, scrolling vertically, in normal (not reversed) order.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
            videoRecycler.setLayoutManager(gridLayoutManager);

        } else {
            // With no matching videos, only the empty-state layout is shown.
            emptyVideoLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }

    }

}
