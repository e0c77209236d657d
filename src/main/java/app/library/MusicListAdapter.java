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

public class MusicListAdapter extends RecyclerView.e_2 implements SwipeCallback {

    public ArrayList<MusicItem> musicList;
    public Context context;
    public ViewHolderCallback dragStartListener;
    /**
     * Static, so the highlighted index is shared by every instance of this adapter.
     */
    public static int selectedPosition;

    public MusicListListener musicListener;

    public MusicListAdapter(Context context, ArrayList<MusicItem> musicList, ViewHolderCallback dragStartListener,MusicListListener listener) {
        this.context = context;
        this.musicList = musicList;
        this.dragStartListener = dragStartListener;
        this.musicListener = listener;
    }

    public interface MusicListListener {
        void onCancelPlay(int pPos);
        void onReorder(ArrayList<MusicItem> items,int pos);
    }

    @Override
    public RecyclerView.y g(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View musicView = inflater.inflate(R.layout.layout_btm_music_recycle, parent, false);
        return new MusicViewHolder(musicView);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void f(RecyclerView.y viewHolder, int position) {
        MusicViewHolder holder = (MusicViewHolder) viewHolder;

        // Both colors are set because recycled rows keep the color from their last bind. Only the
        // row at selectedPosition gets #00c77e.
        if(position == selectedPosition){
            holder.nameView.setTextColor(Color.parseColor("#00c77e"));
        } else{
            holder.nameView.setTextColor(Color.parseColor("#000000"));
        }

        holder.nameView.setText(musicList.get(position).c);

        // Listeners are recreated on each bind so they carry this holder and the current position.
        holder.dragHandle.setOnTouchListener(new MusicTouchListener(this,holder));

        holder.cancelButton.setOnClickListener(new MusicCancelClickListener(this,position));
    }


    @Override
    public int a() {
        return musicList.size();
    }

    public class MusicViewHolder extends RecyclerView.y {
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
