/*
 * Shows one row per folder name in a RecyclerView, in a font loaded once from assets. Each row's
 * click goes to FolderClickListener, which opens DetailActivity with the tapped folder name and
 * the whole videos list. The constructor leaves host unset, so it must be assigned before any row
 * is tapped, because the listener starts the activity through it.
 */
package app.library;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvalix.hdvideoplayer.R;

import app.floating.AudioItem;

import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder>
{
    public ArrayList<String> folders;
    /**
     * Not read while binding; it is only handed on to the detail screen when a row is tapped.
     */
    public ArrayList<AudioItem> videos;
    public LayoutInflater inflater;
    public ListMarker host;
    public Typeface typeface;

    public FolderAdapter(Context context, ArrayList<String> folders, ArrayList<AudioItem> videos) {

        this.folders = folders;
        this.videos = videos;
        this.inflater = LayoutInflater.from(context);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/diavlo_medium_37.otf");
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.layout_folder, viewGroup, false);
        return new FolderHolder(view);
    }

    @Override
    public void onBindViewHolder(final FolderHolder viewHolder, int i)
    {
        String folderName = this.folders.get(i);
        viewHolder.nameView.setText(folderName);
        viewHolder.nameView.setTypeface(typeface);
        // The listener holds index i and reads folders at that index on click; host starts the
        // folder screen.
        viewHolder.container.setOnClickListener(new FolderClickListener(this,i));
    }

    @Override
    public int getItemCount() {
        return this.folders.size();
    }

    /**
     * Only the name view is filled by onBindViewHolder; thumb and pathView keep whatever the
     * layout gives them.
     */
    public class FolderHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public TextView nameView, pathView;
        public LinearLayout container;

        public FolderHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.all_video_thumbnail);
            nameView = itemView.findViewById(R.id.txt_folder_name);
            pathView = itemView.findViewById(R.id.txt_folder_path);
            container = itemView.findViewById(R.id.ll_folder_layout);
        }
    }
}
