/*
 * Shows a three-column grid of the .jpg files found directly in the status folder under external
 * storage, or an empty-state layout when there are none. onCreateView inflates the layout and
 * keeps its views and the container's context. onViewCreated then lists the folder each time the
 * view is created, rebuilds imagePaths, and hands it to an ImageListAdapter. onViewCreated depends
 * on the views and context set in onCreateView, so that order must hold.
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

import app.library.ImageListAdapter;

import com.welvalix.hdvideoplayer.R;

import java.io.File;
import java.util.ArrayList;

public class WhatsAppImagesFragment extends Fragment {
    public LinearLayout contentLayout;
    /**
     * Path relative to the external storage root, joined as a plain string in onViewCreated.
     */
    public String statusFolder = "/WhatsApp/Media/.Statuses";
    public ArrayList<String> imagePaths = new ArrayList<>();
    public LinearLayout emptyImageLayout;
    public RecyclerView imageRecycler;
    public Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.layout_image_whatsapp, container, false);
        // Uses the parent view's context, so container must be non-null when the view is created.
        context = container.getContext();
        emptyImageLayout = layout.findViewById(R.id.ll_no_image);
        imageRecycler = layout.findViewById(R.id.imagerecycler);
        contentLayout = layout.findViewById(R.id.ll_recycle);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // listFiles returns null when the folder is missing or unreadable, and that case ends in
        // the empty-state branch.
        File mediaFolder = new File(Environment.getExternalStorageDirectory() + statusFolder);
        ArrayList<String> filenames = new ArrayList<String>();
        File[] mediaFiles = mediaFolder.listFiles();
        if (mediaFiles != null) {
            for (File mediaFile : mediaFiles) {
                // The suffix test is case-sensitive, so a file ending in ".JPG" is left out.
                // Subfolders are not searched.
                if (mediaFile.getName().endsWith(".jpg")) {
                    if (!filenames.contains(mediaFile))
                        filenames.add(mediaFile.getAbsolutePath());
                }
            }
        }
        // A fresh list replaces the old one on every view creation, so no earlier results carry
        // over. Its order is whatever listFiles returned.
        imagePaths = filenames;
        if (imagePaths.size() != 0) {
            emptyImageLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            ImageListAdapter fileListAdapter = new ImageListAdapter(context, imagePaths);
            imageRecycler.setAdapter(fileListAdapter);
            // Three columns, scrolling vertically, in normal (not reversed) order.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
            imageRecycler.setLayoutManager(gridLayoutManager);

        } else {
            // Showing the empty layout and hiding the list keeps exactly one of the two visible.
            emptyImageLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);

        }

    }
}
