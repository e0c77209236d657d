/*
 * Shows a list of video thumbnails that Glide loads from plain paths, with each cell's height
 * sized from the screen width. A tap on a thumbnail goes to WaVideoClickListener, which opens
 * VideoWaActivity with the tapped position and the full path list.
 */
package app.library;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welvalix.hdvideoplayer.R;

import java.util.ArrayList;

public class WaVideoAdapter extends RecyclerView.Adapter<WaVideoAdapter.WaVideoHolder> {

    public int screenWidth;
    public ArrayList<String> videoPaths;
    public Context context;
    public LayoutInflater inflater;

    /**
     * The context must be an Activity, since its window manager supplies the screen width; any
     * other context fails the cast.
     */
    public WaVideoAdapter(Context context, ArrayList<String> videoPaths) {

        this.context = context;
        this.videoPaths = videoPaths;
        this.inflater = LayoutInflater.from(context);

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;

    }

    @Override
    public WaVideoHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.layout_list_video, viewGroup, false);
        return new WaVideoHolder(view);
    }

    @Override
    public void onBindViewHolder(WaVideoHolder viewHolder, int i) {

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Height is 1.4 times half of the screen width less 30 pixels. A 1080-pixel screen gives
        // (1080 - 30) / 2 = 525 and a height of 735, while the width stays MATCH_PARENT.
        int cellWidth = (screenWidth - 30) / 2;
        param.height = (int) (cellWidth * 1.4);

        viewHolder.container.setLayoutParams(param);

        Glide.with(context)
                .load(videoPaths.get(i))
                .centerCrop()
                .into(viewHolder.thumb);
        viewHolder.thumb.setOnClickListener(new WaVideoClickListener(this,i));
    }

    @Override
    public int getItemCount() {
        return videoPaths.size();
    }

    public class WaVideoHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public LinearLayout container;

        public WaVideoHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.list_image_thumb);
            container = (LinearLayout) itemView.findViewById(R.id.ll_video_wa_list);
        }
    }
}
