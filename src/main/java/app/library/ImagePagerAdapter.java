package app.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvalix.hdvideoplayer.R;

import d.a0.a.a;

import e.c.a.b;

import java.io.File;
import java.util.ArrayList;

/**
 * One page per path in imagePaths.
 */
public class ImagePagerAdapter extends a{

    public Context context;
    public ArrayList<String> imagePaths;
    public LayoutInflater inflater;
    /**
     * Overwritten by every page created, so it holds the image of the most recently created page,
     * not necessarily the visible one.
     */
    public ImageView pagerImage;

    public ImagePagerAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public void a(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int b() {
        return imagePaths.size();
    }

    @Override
    public Object c(ViewGroup container, int position) {
        // Not attached on inflate because it is added to the container below. The returned view is
        // the page's key.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.layout_pager,container,false);
        pagerImage = view.findViewById(R.id.pager_image);
        String path = imagePaths.get(position);
        Uri uri = Uri.fromFile(new File(path));

        b.d(context).l(uri.getPath()).u(pagerImage);

        container.addView(view);
        return view;
    }

    /**
     * Pages are keyed by their own view, so a match means the same instance.
     */
    @Override
    public boolean d(View view, Object object) {
        return view == object;
    }
}
