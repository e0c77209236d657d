/*
 * Fragment that lists folders in a vertical RecyclerView backed by a FolderAdapter. It gives the
 * adapter the folder paths and the full video list from its constructor and registers itself as
 * the adapter's host through the ListMarker interface.
 */
package app.player;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvalix.hdvideoplayer.R;

import app.floating.AudioItem;
import app.library.FolderAdapter;
import app.library.ListMarker;

import java.util.ArrayList;

public class FolderFragment extends Fragment implements ListMarker {
    public RecyclerView recyclerView;
    public Context context;
    /**
     * Starts empty so that an instance restored through the no-argument constructor shows an empty
     * list; the two-argument constructor replaces it.
     */
    public ArrayList<String> folderPaths = new ArrayList<>();
    public ArrayList<AudioItem> videos;

    public FolderFragment(ArrayList<String> folderPaths, ArrayList<AudioItem> videos) {
        this.folderPaths = folderPaths;
        this.videos = videos;
    }

    /** The system makes a restored fragment with this constructor; it lists no folder. */
    public FolderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_folder, container, false);
        // The context is taken from the container, so this expects the fragment to be added with a
        // parent view.
        context = container.getContext();

        Typeface mFont = Typeface.createFromAsset(context.getAssets(), "fonts/diavlo_medium_37.otf");

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        recyclerView = view.findViewById(R.id.recycle_folder);

        // A new adapter is built each time the view is created, from the same list references the
        // constructor stored.
        FolderAdapter currentAdapter = new FolderAdapter(context, folderPaths, videos);
        recyclerView.setAdapter(currentAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The host is assigned after the adapter is attached, so it is in place before the user
        // can interact with the list.
        currentAdapter.host = this;
    }
}
