/*
 * RecyclerView adapter that shows one title per row from a list of strings and lets the user click
 * a row's title or its "more" button. Rows are inflated in onCreateViewHolder, and
 * onBindViewHolder fills each row and colours the title by comparing the row index with the static
 * selectedPosition. For each bound index, onBindViewHolder hands the row's clicks to
 * MusicRemoveClickListener and MusicOptionClickListener, both of which get this adapter. The
 * nested MusicListListener lists the row actions, keyed by position, that a host is expected to
 * implement.
 */
package app.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvalix.hdvideoplayer.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

public class MusicListAdapter2 extends RecyclerView.Adapter<MusicListAdapter2.MusicViewHolder> {

    public final Typeface typeface;
    public List<String> titles;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Static, so every instance of this adapter reads the same highlighted row. -1 matches no
     * index, so no row is highlighted until a caller sets it.
     */
    public static int selectedPosition = -1;
    public MusicListAdapter2.MusicListListener listener;
    public BottomSheetDialog optionsSheet;

    public MusicListAdapter2(Context context, List<String> titles, MusicListAdapter2.MusicListListener listener) {
        this.titles = titles;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        // The font is read from assets once per adapter and reused for every bound row, instead of
        // being loaded on each bind.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/diavlo_medium_37.otf");
    }

    @NonNull
    @Override
    public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.layout_music_recycle, viewGroup, false);
        return new MusicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MusicListAdapter2.MusicViewHolder musicViewHolder, int i) {

        {
            musicViewHolder.titleView.setText(titles.get(i));
            // The selected row's title turns green and every other row's title turns white. Both
            // branches set the same typeface, so only the colour marks the selection.
            if (selectedPosition == i) {
                musicViewHolder.titleView.setTextColor(Color.parseColor("#00c77e"));
                musicViewHolder.titleView.setTypeface(typeface);

            } else {
                musicViewHolder.titleView.setTextColor(Color.parseColor("#ffffff"));
                musicViewHolder.titleView.setTypeface(typeface);
            }
            // Both listeners capture the index at bind time. If the list changes without rows
            // being rebound, a click reports the old index.
            musicViewHolder.titleView.setOnClickListener(new MusicRemoveClickListener(this, i));
            musicViewHolder.moreButton.setOnClickListener(new MusicOptionClickListener(this, i));

        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the titles list that was passed in. Changes to that list show only
        // after the adapter is notified.
        return titles.size();
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView moreButton;
        public LinearLayout playLayout;

        public MusicViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.music_name);
            playLayout = itemView.findViewById(R.id.ll_music_play);
            moreButton = itemView.findViewById(R.id.music_more_option);
        }
    }

    /**
     * Row actions keyed by adapter position, plus a call that plays the selected row.
     */
    public interface MusicListListener {
        void deleteItem(int position);

        void onItemClick(int position);

        void shareItem(int position);

        void onItemClickHandled();

        void playNext(int position);

        void addToQueue(int position);
    }

}
