/*
 * RecyclerView adapter for a video playlist. Each row shows a thumbnail, the file name taken from
 * the path, and either the duration or "Watching..." for the row at selectedPosition. The
 * videoPaths and durations lists are parallel, so index i of one matches index i of the other. A
 * row click goes through PlaylistItemClickListener to the PlaylistItemListener stored in listener.
 */
package app.library;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welvalix.hdvideoplayer.R;

import app.floating.VideoPlayerController;

import java.io.File;
import java.util.ArrayList;

public class VideoPlaylistAdapter extends RecyclerView.Adapter<VideoPlaylistAdapter.PlaylistViewHolder> {
    public ArrayList<String> videoPaths, durations;
    /**
     * Defaults to 0, so the first row shows as the one being watched until a caller changes this
     * and rebinds.
     */
    public int selectedPosition;
    public Context context;

    /**
     * The constructor doesn't set this field. A caller must assign it before any row is clicked,
     * because PlaylistItemClickListener calls it directly.
     */
    public PlaylistItemListener listener;

    public LayoutInflater inflater;

    public VideoPlaylistAdapter(Context context, ArrayList<String> allPlaylist, ArrayList<String> durations, VideoPlayerController mediaController) {
        this.context = context;
        this.durations = durations;
        this.videoPaths = allPlaylist;
        inflater = LayoutInflater.from(this.context);
    }

    @NonNull
    @Override
    public PlaylistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.layout_video_playlist, parent, false);
        return new PlaylistViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull PlaylistViewHolder holder, int position) {
        Uri uri = Uri.fromFile(new File(videoPaths.get(position)));
        // The selected row shows "Watching..." in green in place of its duration. Its name is set
        // to marquee, and other rows show the duration and end-ellipsize the name.
        if (position == selectedPosition) {
            Glide.with(context)
                    .load(uri)
                    .into(holder.thumbView);

            holder.nameView.setTextColor(Color.parseColor("#00c77e"));
            holder.durationView.setText("Watching...");
            holder.durationView.setTextColor(Color.parseColor("#00c77e"));
            // The name is the text after the last '/'. For example, "/sdcard/Movies/a.mp4" gives
            // "a.mp4", and a path with no slash gives -1 + 1 = 0, which is the whole string.
            holder.nameView.setText(videoPaths.get(position).substring(videoPaths.get(position).lastIndexOf("/") + 1));
            // A TextView only scrolls a marquee while it is selected, so this call, together with
            // the ellipsize setting below, starts the scrolling.
            holder.nameView.setSelected(true);
            holder.nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            Glide.with(context)
                    .load(uri)
                    .into(holder.thumbView);
            holder.nameView.setTextColor(Color.WHITE);
            holder.durationView.setTextColor(Color.WHITE);
            holder.nameView.setText(videoPaths.get(position).substring(videoPaths.get(position).lastIndexOf("/") + 1));
            // The duration is read at the same index as the path, so durations must be at least as
            // long as videoPaths.
            holder.durationView.setText(durations.get(position));
            holder.nameView.setSelected(false);
            holder.nameView.setEllipsize(TextUtils.TruncateAt.END);
        }

        // The row index is fixed into the listener here, so a click reports the position the row
        // had when it was last bound.
        holder.container.setOnClickListener(new PlaylistItemClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return videoPaths.size();
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public TextView nameView, durationView;
        public ConstraintLayout container;

        public PlaylistViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.avp_iv_thumb);
            nameView = itemView.findViewById(R.id.avp_tv_video_name);
            durationView = itemView.findViewById(R.id.avp_tv_duration);
            container = itemView.findViewById(R.id.cl_playlist_container);
        }
    }

    public interface PlaylistItemListener {
        void onItemSelected(int position, String path);
    }
}
