/*
 * Lists videos as RecyclerView rows, each with a Glide thumbnail, the title, a clock-style
 * duration and a size label. The constructor builds paths and durations once, in the order of
 * videos. Each bind attaches a DetailVideoClickListener carrying the row position, and that
 * listener reads those lists from the adapter to start playback. Rows map one to one onto videos,
 * so a position indexes videos, paths and durations alike.
 */
package app.library;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.welvalix.hdvideoplayer.DetailActivity;
import com.welvalix.hdvideoplayer.R;

import app.floating.AudioItem;

import java.io.File;
import java.util.ArrayList;

public class DetailVideoAdapter extends RecyclerView.Adapter {
    public DetailActivity activity;
    public LayoutInflater inflater;
    public ArrayList<AudioItem> videos;
    public ArrayList<String> paths = new ArrayList<>();
    public ArrayList<String> durations = new ArrayList<>();

    /**
     * videos must be non-null. paths gets the path of each video, and durations its duration, in
     * the same order, for DetailVideoClickListener.
     */
    public DetailVideoAdapter(DetailActivity activity, ArrayList<AudioItem> videos, String path) {
        this.activity = activity;
        this.videos = videos;
        this.inflater = LayoutInflater.from(activity);

        for(int i = 0;i<videos.size();i++){
            paths.add(videos.get(i).path);
            // duration is in milliseconds and formatElapsedTime takes seconds, so 65000 becomes 65
            // and is stored as "01:05".
            durations.add(DateUtils.formatElapsedTime(videos.get(i).duration / 1000));
        }
    }

    @Override
    public int getItemCount() {
        // There is no header or extra row, so each position is a direct index into videos.
        return videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only DetailViewHolder.
        DetailViewHolder viewHolder = (DetailViewHolder) holder;

        // Glide decodes the thumbnail from the file's URI and center-crops it to fill the image
        // view.
        Uri videoURI = Uri.fromFile(new File(videos.get(position).path));
        Glide.with(activity)
                .load(videoURI)
                .centerCrop()
                .into(viewHolder.thumbnail);

        viewHolder.titleView.setText(videos.get(position).title);


        // duration = 3725000 gives "1:02:05", and duration = 65000 gives "01:05".
        long second = (videos.get(position).duration / 1000) % 60;
        long minute = (videos.get(position).duration / (1000 * 60)) % 60;
        long hour = (videos.get(position).duration / (1000 * 60 * 60)) % 24;
        String time;
        if (hour != 0) {
            time = String.format("%d:%02d:%02d", hour, minute, second);
        } else {
            time = String.format("%02d:%02d", minute, second);
        }

        viewHolder.durationView.setText(time);
        // Read as kilobytes, per the KB label in the first branch; the value is a Float, so a null
        // size fails when it is unboxed for the comparison.
        Float sizeKB = videos.get(position).size;

        String sizeCal;
        // Uses decimal limits with binary division, so size = 1500 gives "1.46 MB" and size = 2000000
        // gives "1.91 GB".
        if (sizeKB < 1000) {
            Float sizeKBFloat = sizeKB;
            sizeCal = String.format("%.2f KB", sizeKBFloat);
        } else if (sizeKB >= 1000 && sizeKB < 1000000) {
            Float sizeMBFloat = sizeKB / 1024;
            sizeCal = String.format("%.2f MB", sizeMBFloat);
        } else {
            Float sizeGBFloat = (sizeKB / 1024) / 1024;
            sizeCal = String.format("%.2f GB", sizeGBFloat);
        }
        viewHolder.sizeView.setText(sizeCal);
        // A fresh listener on each bind fixes this position in it, so a recycled row opens the
        // video it now shows.
        viewHolder.itemLayout.setOnClickListener(new DetailVideoClickListener(this,position));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the RecyclerView adds the view itself, while parent still
        // supplies the layout params.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.layout_all_video, parent, false);
        return new DetailViewHolder(view);
    }

    /**
     * Looks up the row's child views once per inflated row, so binding only sets their content.
     */
    public class DetailViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, durationView, sizeView;
        public ImageView thumbnail;
        public LinearLayout itemLayout;

        public DetailViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.video_naem);
            thumbnail = view.findViewById(R.id.all_video_thumbnail);
            durationView = view.findViewById(R.id.duration);
            sizeView = view.findViewById(R.id.size);
            itemLayout = view.findViewById(R.id.ll_video_layout);
        }
    }
}
