/*
 * Backs a play queue whose rows show a song title, a drag handle and a cancel button. The static
 * selectedPosition marks the playing row in green. Pressing a handle asks dragStartListener to
 * start dragging that holder. Moves and swipes then arrive through SwipeCallback: onItemMove
 * reorders musicList in place, and onItemDismiss leaves removal to musicListener.
 */
package app.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvalix.hdvideoplayer.R;

import app.playback.SwipeCallback;
import app.playback.ViewHolderCallback;
import app.floating.MusicItem;

import java.util.ArrayList;

public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeCallback {

    public ArrayList<MusicItem> musicList;
    public Context context;
    public ViewHolderCallback dragStartListener;
    /**
     * Static, so every instance shares it. It starts at 0, which highlights the first row until it
     * is set.
     */
    public static int selectedPosition;

    public MusicListener musicListener;

    public MusicListAdapter(Context context, ArrayList<MusicItem> musicList, ViewHolderCallback dragStartListener,MusicListener listener) {
        this.context = context;
        this.musicList = musicList;
        this.dragStartListener = dragStartListener;
        this.musicListener = listener;
    }

    public interface MusicListener {
        void onCancelPlay(int pPos);
        void onReorder(ArrayList<MusicItem> items,int pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View musicView = inflater.inflate(R.layout.layout_btm_music_recycle, parent, false);
        return new MusicViewHolder(musicView);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MusicViewHolder holder = (MusicViewHolder) viewHolder;

        // Both branches set a colour because holders are recycled, so a row that was green has to
        // be reset.
        if(position == selectedPosition){
            holder.nameView.setTextColor(Color.parseColor("#00c77e"));
        } else{
            holder.nameView.setTextColor(Color.parseColor("#000000"));
        }

        holder.nameView.setText(musicList.get(position).title);

        // Listeners are recreated on each bind so they carry this holder.
        holder.dragHandle.setOnTouchListener(new MusicTouchListener(this,holder));

        holder.cancelButton.setOnClickListener(new MusicCancelClickListener(this,holder));
    }


    @Override
    public int getItemCount() {
        return musicList.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The queue's own list is reordered; the playing row keeps its song.
        musicList.add(toPosition, musicList.remove(fromPosition));
        // Example: with selectedPosition 2, moving row 0 to 3 shifts it up to 1, and moving row 4
        // to 1 pushes it down to 3.
        if (selectedPosition == fromPosition) {
            selectedPosition = toPosition;
        } else if (fromPosition < selectedPosition && selectedPosition <= toPosition) {
            selectedPosition--;
        } else if (toPosition <= selectedPosition && selectedPosition < fromPosition) {
            selectedPosition++;
        }
        // Tells the RecyclerView about the single move after musicList already reflects it.
        notifyItemMoved(fromPosition, toPosition);
        // The listener gets the same musicList object, already reordered, together with the
        // updated playing index.
        musicListener.onReorder(musicList, selectedPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // A swipe takes the same route as the cancel button; musicList is left for the listener to
        // change.
        musicListener.onCancelPlay(position);
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView dragHandle,cancelButton;
        public MusicViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.btm_music_name);
            dragHandle = (ImageView) itemView.findViewById(R.id.btm_sort_music);
            cancelButton = (ImageView) itemView.findViewById(R.id.btm_dialog_cancel_play);
        }



    }

}
