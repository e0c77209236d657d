/*
 * Lists favourite videos with a Glide thumbnail, file name, duration and size, in a font read from
 * assets on each bind. Tapping a row starts VideoActivity through VideoClickListener, which passes
 * the nameList and durations lists built here. Tapping the heart icon removes the entry through
 * FavouriteClickListener. Both lists are filled from the items given to the constructor, so they
 * follow videos as it stood at that point.
 */
package app.library;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welvalix.hdvideoplayer.R;

import app.floating.ViewState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows come from ViewState items: path is the file path, duration is passed to formatDuration, and
 * size is shown as the size text.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {

    public List<ViewState> videos;
    public Context context;
    public LayoutInflater inflater;
    public VideoListHost host;
    /**
     * Holds each item's full path, not just the file name, in list order.
     */
    public ArrayList<String> nameList = new ArrayList<>();
    public ArrayList<String> durations = new ArrayList<>();

    /**
     * Seeds nameList and durations with every item, in order; an empty list leaves both empty.
     */
    public VideoAdapter(Context context, List<ViewState> favorites) {

        this.context = context;
        this.videos = favorites;
        this.inflater = LayoutInflater.from(context);
        for (int i = 0; i < favorites.size(); i++) {
            nameList.add(favorites.get(i).path);
            // duration holds seconds, as the rows show it.
            String time = formatDuration(favorites.get(i).duration);
            durations.add(time);
        }
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.layout_all_video, viewGroup, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoHolder viewHolder, int i) {

        Typeface fontTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/diavlo_medium_37.otf");
        String videoPath = videos.get(i).path;
        Uri uri = Uri.fromFile(new File(videoPath));

        Glide.with(context)
                .load(uri)
                .centerCrop()
                .into(viewHolder.thumb);

        // Keeps the text after the last slash, so "/a/b/clip.mp4" gives "clip.mp4". A path with no
        // slash gives lastIndexOf -1, so the whole path is shown.
        String name = videoPath.substring(videoPath.lastIndexOf("/") + 1);
        viewHolder.nameView.setText(name);
        viewHolder.nameView.setTypeface(fontTypeface);

        String time = formatDuration(videos.get(i).duration);

        viewHolder.durationView.setText(time);
        viewHolder.durationView.setTypeface(fontTypeface);

        String size = videos.get(i).size;
        viewHolder.sizeView.setText(size);
        viewHolder.sizeView.setTypeface(fontTypeface);

        // Every row gets the same filled favourite icon, and a tap on it deletes the entry rather
        // than toggling it.
        viewHolder.moreOption.setImageResource(R.drawable.favourite_anable);
        viewHolder.container.setOnClickListener(new VideoClickListener(this,i));
        // The favourite listener reloads the list through host, so host must be set before rows
        // are clicked.
        viewHolder.moreOption.setOnClickListener(new FavouriteClickListener(this,i));
    }



    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds, with the hour part taken modulo
     * 24. For 3725 it gives 1 hour, 2 minutes and 5 seconds, printed as "1:02:05". For 125 the
     * hour is zero, so only "02:05" is printed. 90000 seconds is 25 hours and prints as "1:00:00".
     */
    public String formatDuration(int duration) {

        long second = duration % 60;
        long minute = (duration / 60) % 60;
        long hour = (duration / (60 * 60)) % 24;
        String dur = hour == 0 ? String.format("%02d:%02d", minute, second) : String.format("%d:%02d:%02d", hour, minute, second);

        return dur;
    }

    public class VideoHolder extends RecyclerView.ViewHolder {
        public ImageView thumb, moreOption;
        public TextView nameView, durationView, sizeView;
        public LinearLayout container;

        public VideoHolder(View itemView) {
            super(itemView);

            thumb = (ImageView) itemView.findViewById(R.id.all_video_thumbnail);
            nameView = (TextView) itemView.findViewById(R.id.video_naem);
            durationView = (TextView) itemView.findViewById(R.id.duration);
            sizeView = (TextView) itemView.findViewById(R.id.size);
            moreOption = (ImageView) itemView.findViewById(R.id.more_option);
            container = (LinearLayout) itemView.findViewById(R.id.ll_video_layout);
        }
    }
}
