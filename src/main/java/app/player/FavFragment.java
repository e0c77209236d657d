/*
 * Shows the saved favorite videos as a vertical list. onCreateView keeps the container's context;
 * onViewCreated then opens the favorites database, finds the views and calls loadFavorites.
 * loadFavorites reads every favorite row into ViewState items and either shows the empty layout or
 * hands the items to a VideoAdapter. loadFavorites needs the database and views set first, so it
 * can only run after onViewCreated has assigned them.
 */
package app.player;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvalix.hdvideoplayer.R;

import app.library.VideoAdapter;
import app.library.VideoListHost;
import app.floating.RecentFavoritesDatabase;
import app.floating.ViewState;

import java.util.ArrayList;
import java.util.List;

public class FavFragment extends Fragment implements VideoListHost
         {
    public List<ViewState> favorites;
    public RecentFavoritesDatabase database;
    public Context context;
    public TextView countText;
    public RecyclerView favRecycler;
    public LinearLayout emptyLayout;
    public VideoAdapter adapter;

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_fav, container,false);
        // The database and the adapter later use this context, so it has to be set before
        // onViewCreated runs.
        context=container.getContext();
        return v;

    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        favRecycler = view.findViewById(R.id.recycle_fav);
        database=new RecentFavoritesDatabase(context);
        countText=view.findViewById(R.id.txt_fav_no_video);
        emptyLayout=view.findViewById(R.id.ll_no_fav_video);

        loadFavorites();
    }

    public final void loadFavorites() {

        // A fresh list is made on each call, so loading again rebuilds the list from the database
        // instead of adding to the old one.
        favorites = new ArrayList<ViewState>();
        Cursor cursor = database.getFavorites();
        cursor.moveToFirst();
        // moveToFirst returns false on an empty cursor, so with no rows the loop is skipped and
        // favorites stays empty.
        if (cursor.moveToFirst()) {
            do {
                ViewState item = new ViewState();
                item.id=cursor.getInt(cursor.getColumnIndex("id"));
                // The video's path is read from the "fav_list" column.
                item.path = cursor.getString(cursor.getColumnIndex("fav_list"));
                item.size=cursor.getString(cursor.getColumnIndex("size"));
                item.duration=cursor.getInt(cursor.getColumnIndex("duration"));
                favorites.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Both branches show the same count, for example "0 video" here or "3 video" for three
        // rows.
        if (favorites.size() == 0) {
            countText.setText(""+ favorites.size() +" video");
            favRecycler.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            countText.setText(""+ favorites.size() +" video");
            adapter=new VideoAdapter(context,favorites);
            favRecycler.setAdapter(adapter);
            LinearLayoutManager layoutManager=new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
            favRecycler.setLayoutManager(layoutManager);
            // The adapter gets this fragment as its VideoListHost, so it can call back into it.
            adapter.host = this;
        }
    }





}
