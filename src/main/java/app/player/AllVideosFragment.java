/*
 * Fragment that lists videos in a vertical RecyclerView using a VideoListAdapter built from the
 * path list and the AudioItem list given to its constructor. The view is inflated in onCreateView,
 * and onViewCreated builds the adapter, attaches it, sets the layout manager and makes the host
 * activity the adapter's actionListener. The adapter is also stored in a static field so other
 * code can reach the one most recently created.
 */
package app.player;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvalix.hdvideoplayer.MusicPlayerActivity;
import com.welvalix.hdvideoplayer.R;

import app.floating.AudioItem;
import app.floating.RecentFavoritesDatabase;
import app.library.VideoListAdapter;

import java.util.ArrayList;

public class AllVideosFragment extends Fragment {
    public RecyclerView recyclerView;
    public Context context;
    public MusicPlayerActivity activity;
    /**
     * Static, so it holds the adapter from the latest onViewCreated of any instance and is
     * replaced each time the view is rebuilt.
     */
    public static VideoListAdapter currentAdapter;
    public ArrayList<String> videoPaths = new ArrayList<>();
    public ArrayList<AudioItem> videos;

    /**
     * The lists are kept by reference, so changes the caller makes to them show up in the adapter
     * once it is notified.
     */
    public AllVideosFragment(ArrayList<AudioItem> videos, ArrayList<String> videoPaths, MusicPlayerActivity activity) {
        this.videos = videos;
        this.activity = activity;
        this.videoPaths = videoPaths;
    }

    /** The system makes a restored fragment with this constructor; it lists no video. */
    public AllVideosFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_allvideo, container, false);
        // The context comes from the container, so this relies on the fragment being added with a
        // parent view.
        context = container.getContext();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        recyclerView = view.findViewById(R.id.recycle_all_video);

        RecentFavoritesDatabase db = new RecentFavoritesDatabase(context);

        currentAdapter = new VideoListAdapter(context, videoPaths,videos);
        recyclerView.setAdapter(currentAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // When the fragment was restored through the no-argument constructor, activity is null, so
        // the adapter gets no action listener.
        currentAdapter.actionListener = activity;
    }

}
