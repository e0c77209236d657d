package app.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvalix.hdvideoplayer.R;

import e.c.a.b;

import java.util.ArrayList;

/**
 * One thumbnail cell per path in imagePaths.
 */
public class ImageListAdapter extends RecyclerView.e_2{

    public Context context;
    public ArrayList<String> imagePaths;
    public LayoutInflater inflater;

    public ImageListAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int a() {
        return imagePaths.size();
    }

    @Override
    public void f(RecyclerView.y holder, int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder)holder;

        ((e.c.a.o) b.d(context).l(imagePaths.get(position)).b()).u(imageViewHolder.thumbnail);

        // Set on each bind so a recycled cell opens its current position, not the one it had
        // before.
        imageViewHolder.thumbnail.setOnClickListener(new ImageClickListener(this,position));
    }

    @Override
    public RecyclerView.y g(ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.layout_list,parent,false);

        return new ImageViewHolder(view);
    }

    public class ImageViewHolder extends RecyclerView.y {

        public ImageView thumbnail;
        public ImageViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.list_image_thumb);
        }
    }
}
