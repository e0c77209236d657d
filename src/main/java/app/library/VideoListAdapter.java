/*
 * Builds the main video list for a RecyclerView. Position 0 is a header showing the first entry
 * from RecentFavoritesDatabase. Each later position shows the entry of videos at one less, with a
 * Glide thumbnail, title, duration and size. Tapping a video row or the header starts
 * VideoActivity with a play list plus parallel duration and path lists, then advances the play
 * counter held as a static on MusicPlayerActivity. A video row's more button opens a bottom sheet
 * whose rename, delete and favourite entries call actionListener. The constructor precomputes
 * durations and videoTitles in the order of videos.
 */
package app.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.welvalix.hdvideoplayer.MusicPlayerActivity;
import com.welvalix.hdvideoplayer.R;
import com.welvalix.hdvideoplayer.VideoActivity;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.floating.AdViewHolder;
import app.floating.AudioItem;
import app.floating.RecentFavoritesDatabase;
import app.floating.ViewState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType() returns VIEW_TYPE_RECENT for position 0 and VIEW_TYPE_VIDEO for every other position.
     */
    private static final int VIEW_TYPE_RECENT = 987;
    private static final int VIEW_TYPE_AD = 234;
    private static final int VIEW_TYPE_VIDEO = 345;

    public Context context;
    public LayoutInflater inflater;
    /**
     * Sets the item count as its size plus one, while binding reads videos at position - 1, so
     * both lists must be the same length.
     */
    public ArrayList<String> videoNames;
    public ArrayList<AudioItem> videos;
    /**
     * The sheet opened last by a more button, kept so its entry handlers can dismiss it.
     */
    public BottomSheetDialog bottomSheet;
    /**
     * Rebuilt by loadRecentVideos on each bind of the header and on each tap of it; entry 0 is the
     * one shown.
     */
    public List<ViewState> recentVideos;
    public RecentFavoritesDatabase recentDatabase;

    /**
     * Rebuilt on each header tap from the recent entries' paths and sent as both name_list and
     * Vname.
     */
    public ArrayList<String> videoPaths;

    /**
     * Formatted durations in the order of videos, sent as Dura when a video row is tapped.
     */
    public ArrayList<String> durations;
    /**
     * Filled with each video's path, not its title, in the order of videos, and sent as Vname.
     */
    public ArrayList<String> videoTitles;
    /**
     * Not set by the constructor; the owner assigns it before the rename, delete or favourite
     * entries are tapped.
     */
    public VideoActionListener actionListener;


    /**
     * Loaded once from assets and applied on each bind to the row and header texts.
     */
    public Typeface typeface;

    public VideoListAdapter(Context context, ArrayList<String> videoNames, ArrayList<AudioItem> videos) {
        this.context = context;
        this.videoNames = videoNames;
        this.videos = videos;
        this.inflater = LayoutInflater.from(context);
        recentDatabase = new RecentFavoritesDatabase(context);

        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/diavlo_medium_37.otf");

        durations =new ArrayList<>();
        videoTitles = new ArrayList<>();

        // A null videos list leaves both lists empty. The duration is divided by 1000 before
        // formatting, so 3725000 gives "1:02:05".
        if(videos !=null) {
            for (int i = 0; i < videos.size(); i++) {
                durations.add(formatDuration(videos.get(i).duration / 1000));
                videoTitles.add(videos.get(i).path);
            }
        }

    }

    @Override
    public int getItemCount() {
        // One extra position holds the header, so an empty videoNames still gives a single row.
        return videoNames.size()+1;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == VIEW_TYPE_AD) {
            // Ad ViewHolder bindings
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            // Ad rows are never bound; getItemViewType() does not return the ad type
            throw null;
        } else if (viewType == VIEW_TYPE_VIDEO) {
            // Video ViewHolder bindings
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            // Position 1 shows videos[0], since the header holds position 0.
            int adjustedPosition = position - 1;

            // Glide decodes the thumbnail from the file URI and center-crops it.
            Uri videoURI = Uri.fromFile(new File(videos.get(adjustedPosition).path));
            Glide.with(context)
                    .load(videoURI)
                    .centerCrop()
                    .into(videoViewHolder.thumbnailView);

            videoViewHolder.titleView.setText(videos.get(adjustedPosition).title);
            videoViewHolder.titleView.setTypeface(typeface);


            // Example: 3725000 ms gives hour 1, minute 2 and second 5, shown as "1:02:05". 65000
            // has hour 0 and shows as "01:05".
            long second = (videos.get(adjustedPosition).duration / 1000) % 60;
            long minute = (videos.get(adjustedPosition).duration / (1000 * 60)) % 60;
            long hour = (videos.get(adjustedPosition).duration / (1000 * 60 * 60)) % 24;
            String time;
            if (hour != 0) {
                time = String.format("%d:%02d:%02d", hour, minute, second);
            } else {
                time = String.format("%02d:%02d", minute, second);
            }

            videoViewHolder.durationView.setText(time);
            videoViewHolder.durationView.setTypeface(typeface);
            // Read as kilobytes, per the KB label below.
            Float sizeKB = videos.get(adjustedPosition).size;

            String sizeCal;
            // The size is compared against decimal limits but divided by 1024. So 512 gives
            // "512.00 KB", 1500 gives "1.46 MB" and 2000000 gives "1.91 GB".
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
            videoViewHolder.sizeView.setText(sizeCal);
            videoViewHolder.sizeView.setTypeface(typeface);

            // sizeCal is assigned in several branches, so it is not effectively final; this copy
            // lets the lambda capture the label for the size extra.
            String finalSizeCal = sizeCal;
            // The lambda keeps this bind's position, so every index below repeats the position - 1
            // offset.
            videoViewHolder.itemLayout.setOnClickListener(v -> {
                Intent intent = new Intent(context, VideoActivity.class);
                intent.putExtra("intent_code", 1);
                intent.putExtra("videopath", videos.get(position-1).path);
                intent.putExtra("position", position-1);
                // name_list sends videoNames and Vname sends videoTitles, both indexed like videos
                // by position - 1.
                intent.putStringArrayListExtra("name_list", videoNames);
                intent.putExtra("size", finalSizeCal);
                intent.putStringArrayListExtra("Dura",durations);
                intent.putStringArrayListExtra("Vname", videoTitles);
                context.startActivity(intent);
                // Counted after the activity starts; every fifth counted play may show the
                // interstitial.
                advancePlayCounter();

            });

            // Each tap builds a new sheet and stores it in bottomSheet, so its entries dismiss the
            // sheet just shown.
            videoViewHolder.moreButton.setOnClickListener(v -> {
                bottomSheet = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
                // No parent is given, since the dialog becomes the container through
                // setContentView.
                @SuppressLint("InflateParams") View sheetView = inflater.inflate(R.layout.bottom_sheet_layout, null);
                bottomSheet.setContentView(sheetView);
                bottomSheet.show();

                TextView videoNameTextView = sheetView.findViewById(R.id.popup_video_name);
                videoNameTextView.setText(videos.get(position-1).title);

                sheetView.findViewById(R.id.ll_rename).setOnClickListener(view -> {
                    // Rename, delete and favourite all pass position - 1, an index into videos.
                    actionListener.renameVideo(position - 1,context);
                    bottomSheet.dismiss();
                });

                sheetView.findViewById(R.id.ll_delete).setOnClickListener(view -> {
                    actionListener.deleteVideo(position-1,context);
                    bottomSheet.dismiss();
                });

                sheetView.findViewById(R.id.ll_cancel_popup).setOnClickListener(view -> {
                    bottomSheet.dismiss();
                });

                // PopupItemClickListener receives the adapter position itself, header included,
                // rather than position - 1.
                sheetView.findViewById(R.id.ll_share_popup).setOnClickListener(new PopupItemClickListener(this,position));

                sheetView.findViewById(R.id.ll_add_fav_popup).setOnClickListener(view -> {
                    actionListener.favoriteVideo(position - 1);
                    bottomSheet.dismiss();
                });
            });
        } else if (viewType == VIEW_TYPE_RECENT) {
            // Recent ViewHolder bindings
            RecentViewHolder recentViewHolder = (RecentViewHolder) holder;
            // Reads the table again on every bind of the header, so the row reflects plays made
            // since it was last bound.
            loadRecentVideos();

            // With no recent entries, the placeholder text is shown and the thumbnail is left
            // untouched.
            if(recentVideos.size()==0) {
                recentViewHolder.nameView.setText("No Recent Video");
                recentViewHolder.durationView.setText("");
                recentViewHolder.nameView.setTypeface(typeface);
                recentViewHolder.durationView.setTypeface(typeface);
            } else {
                recentViewHolder.nameView.setTypeface(typeface);
                recentViewHolder.durationView.setTypeface(typeface);
                // Only the first entry the cursor returned is shown.
                Uri videoURI = Uri.fromFile(new File(recentVideos.get(0).path));

                Glide.with(context).load(videoURI).centerCrop().into(recentViewHolder.thumbnail);

                // Shows the text after the last '/', so "/sdcard/Movies/a.mp4" becomes "a.mp4". A
                // path with no '/' is shown whole.
                String videoName = recentVideos.get(0).path.substring(recentVideos.get(0).path.lastIndexOf("/") + 1);
                recentViewHolder.nameView.setText(videoName);

                // position is divided by 1000 before formatting, while duration is formatted as it
                // is. For example, position = 65000 gives "01:05".
                String currentDuration = formatDuration(recentVideos.get(0).position / 1000);
                String totalDuration = formatDuration(recentVideos.get(0).duration);
                recentViewHolder.durationView.setText(currentDuration + "/" + totalDuration);
            }
            // Reloads the table on tap instead of reusing the list from bind, so the play list
            // reflects the table at that moment.
            recentViewHolder.recentLayout.setOnClickListener(v -> {
                loadRecentVideos();
                videoPaths = new ArrayList<>();
                ArrayList<String> recentDurations = new ArrayList<>();
                // With nothing recent, only a toast is shown and no activity starts.
                if(recentVideos.size()==0) {
                    Toast.makeText(context,"No Recent Video",Toast.LENGTH_SHORT).show();
                } else {
                    for(int s=0;s<recentVideos.size();s++){
                        // s always equals the list size here, so each add appends, and index s
                        // lines up with recentDurations.
                        videoPaths.add(s, recentVideos.get(s).path);
                        recentDurations.add(formatDuration(recentVideos.get(s).duration));
                    }
                    Intent final_play = new Intent(context, VideoActivity.class);
                    final_play.putExtra("intent_code", 2);
                    // Playback opens on the first recent entry, at its stored position sent as
                    // current.
                    final_play.putExtra("videopath", recentVideos.get(0).path);
                    final_play.putExtra("current", recentVideos.get(0).position);
                    final_play.putStringArrayListExtra("name_list", videoPaths);
                    final_play.putStringArrayListExtra("Vname", videoPaths);
                    final_play.putStringArrayListExtra("Dura", recentDurations);
                    // position is always 0 here, because only position 0 has the recent type, so
                    // it points at the first recent entry, the one in videopath.
                    final_play.putExtra("position",position);
                    context.startActivity(final_play);
                    advancePlayCounter();
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each type inflates its own layout; the parent is passed for layout params, with
        // attachToRoot false.
        if (viewType == VIEW_TYPE_AD) {
            // Ad ViewHolder creation logic
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.ad_unified, parent, false);
            return new AdViewHolder(view);
        } else if (viewType == VIEW_TYPE_VIDEO) {
            // Video ViewHolder creation logic
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.layout_all_video, parent, false);
            return new VideoViewHolder(view);
        } else if (viewType == VIEW_TYPE_RECENT) {
            // Recent ViewHolder creation logic
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.recent, parent, false);
            return new RecentViewHolder(view);
        }

        // Return a default ViewHolder if the viewType is unknown
        @SuppressLint("InflateParams") View defaultView = inflater.inflate(R.layout.ad_unified, parent, false);
        return new AdViewHolder(defaultView);
    }

    /**
     * The adapter calls renameVideo, deleteVideo and favoriteVideo with an index into videos,
     * already shifted past the header.
     */
    public interface VideoActionListener {
        void renameVideo(int position, Context context);
        void deleteVideo(int position, Context context);
        void favoriteVideo(int position);
        void shareVideo(int position);
    }


    /**
     * Caches a video row's child views, found once per inflation.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, durationView, sizeView;
        public ImageView moreButton;
        public ImageView thumbnailView;
        public LinearLayout itemLayout;

        public VideoViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.video_naem);
            thumbnailView = (ImageView) itemView.findViewById(R.id.all_video_thumbnail);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_video_layout);
            durationView = itemView.findViewById(R.id.duration);
            sizeView = itemView.findViewById(R.id.size);
            moreButton = itemView.findViewById(R.id.more_option);
        }
    }

    /**
     * Caches the header's views, found once per inflation.
     */
    public class RecentViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout recentLayout;
        public ImageView thumbnail,recentImage;

        public TextView nameView, durationView;

        public RecentViewHolder(View itemView) {
            super(itemView);

            recentLayout = itemView.findViewById(R.id.ll_recent_added);
            thumbnail = itemView.findViewById(R.id.img_recent_thumbnail);
            nameView = itemView.findViewById(R.id.current_name_recent);
            recentImage = itemView.findViewById(R.id._img_recent);
            durationView = itemView.findViewById(R.id._current_duration_recent);
        }
    }



    /**
     * Takes seconds, not milliseconds. For 7384, second is 4, minute 3 and hour 2, giving
     * "2:03:04"; 59 has hour 0 and gives "00:59".
     */
    public String formatDuration(long duration) {
        long second = (duration % 60);
        long minute = (duration / 60) % 60;
        long hour = (duration / 3600) % 24;
        String time;
        if (hour == 0) {
            time = String.format("%02d:%02d", minute, second);
        } else {
            time = String.format("%d:%02d:%02d", hour, minute, second);
        }
        return time;
    }

    /**
     * Replaces recentVideos with a new list holding one ViewState per row of getRecent, in cursor
     * order. It reads the id, recent_list, current and duration columns, then closes the cursor.
     */
    public final void loadRecentVideos() {
        recentVideos = new ArrayList<>();
        Cursor cursor = recentDatabase.getRecent();
        cursor.moveToFirst();

        // moveToFirst is false on an empty cursor, so the loop body runs only when there is at
        // least one row; otherwise recentVideos stays empty.
        if (cursor.moveToFirst()) {
            do {
                ViewState recent = new ViewState();

                recent.id = cursor.getInt(cursor.getColumnIndex("id"));
                recent.path = cursor.getString(cursor.getColumnIndex("recent_list"));
                recent.position = cursor.getInt(cursor.getColumnIndex("current"));
                recent.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                recentVideos.add(recent);
            } while (cursor.moveToNext());
        }
        cursor.close();
        int recentSize = recentVideos.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_RECENT;
        } else {
            return VIEW_TYPE_VIDEO;
        }
    }

    /**
     * Uses a shared static counter. Starting from 0, every fifth call finds it at 4. That call
     * shows adMobInterstitial when it is non-null and loaded, then resets the counter to
     * 0.
     */
    public final void advancePlayCounter() {
        if (MusicPlayerActivity.playCounter == 4) {
            if (MusicPlayerActivity.adMobInterstitial != null && MusicPlayerActivity.adMobInterstitial.isLoaded()) {
                MusicPlayerActivity.adMobInterstitial.show();
            }
            MusicPlayerActivity.playCounter = 0;
        } else {
            MusicPlayerActivity.playCounter++;
        }
    }
}
