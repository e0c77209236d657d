/*
 * Supplies ViewPager pages, one per image path. instantiateItem inflates a page, loads its image
 * with Glide, adds it to the container and returns the view itself as the page key. Because the
 * key is the view, isViewFromObject compares by identity and destroyItem removes that same view.
 */
package app.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvalix.hdvideoplayer.R;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter{

    public Context context;
    public ArrayList<String> imagePaths;
    public LayoutInflater inflater;
    /**
     * Overwritten by every instantiateItem call, so it refers only to the page created last, not
     * necessarily the one on screen.
     */
    public ImageView pagerImage;

    public ImagePagerAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.layout_pager,container,false);
        pagerImage = view.findViewById(R.id.pager_image);
        String path = imagePaths.get(position);
        Uri uri = Uri.fromFile(new File(path));

        Glide.with(context).load(uri.getPath()).into(pagerImage);

        // A PagerAdapter adds the page to the container itself; ViewPager does not add the
        // returned object.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
