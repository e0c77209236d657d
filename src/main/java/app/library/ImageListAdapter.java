/*
 * Shows one RecyclerView row per image path. Each bind loads the image with Glide and gives the
 * thumbnail an ImageClickListener holding that row's position, which opens the full viewer on the
 * same list.
 */
package app.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvalix.hdvideoplayer.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public Context context;
    public ArrayList<String> imagePaths;
    public LayoutInflater inflater;

    public ImageListAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Rows map one to one onto imagePaths, with no header.
        return imagePaths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder)holder;

        // Glide takes the path string directly and center-crops the image into the thumbnail.
        Glide.with(context).load(imagePaths.get(position)).centerCrop().into(imageViewHolder.thumbnail);

        // Only the thumbnail is clickable, and a new listener on each bind keeps the position
        // current for recycled rows.
        imageViewHolder.thumbnail.setOnClickListener(new ImageClickListener(this,position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, which leaves the RecyclerView to attach the row.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.layout_list,parent,false);

        return new ImageViewHolder(view);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public ImageViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.list_image_thumb);
        }
    }
}
