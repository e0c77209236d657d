/*
 * ViewPager adapter that shows one page per video path, each with an image loaded from the file
 * and a play button. ViewPager calls instantiateItem to build and attach a page and destroyItem to
 * detach it. The page view itself is the key object that links the two calls. A play click goes to
 * PagerVideoClickListener, which reads this adapter's path and duration lists.
 */
package app.library;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.welvalix.hdvideoplayer.R;

import java.io.File;
import java.util.ArrayList;

public class VideoPagerAdapter extends PagerAdapter {
    public ArrayList<String> videoPaths, durations;
    public Context context;
    public LayoutInflater inflater;

    /**
     * These fields are overwritten each time a page is built, so they point at the views of the
     * most recently created page, not the current one.
     */
    public ImageView pagerImage, playButton;

    public VideoPagerAdapter(Context context, ArrayList<String> allPlaylist, ArrayList<String> durations) {
        this.context = context;
        this.videoPaths = allPlaylist;
        this.durations = durations;
        inflater = LayoutInflater.from(this.context);
    }


    @Override
    public int getCount() {
        return videoPaths.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This works because instantiateItem returns the inflated view itself as the page's key
        // object.
        return view == (View) object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View v = inflater.inflate(R.layout.layout_pager_video, container, false);
        pagerImage = v.findViewById(R.id.pager_image);
        playButton = v.findViewById(R.id.video_Play);

        String videoPath = videoPaths.get(position);

        Uri uri = Uri.fromFile(new File(videoPath));
        // Glide is given the path string taken back from a file Uri, so it loads the local file at
        // that path into the page image.
        Glide.with(context).load(uri.getPath()).into(pagerImage);

        // The page must be added to the container here, because ViewPager leaves it to the
        // adapter, and destroyItem undoes this with removeView.
        container.addView(v);

        playButton.setOnClickListener(new PagerVideoClickListener(this, position));

        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

}
