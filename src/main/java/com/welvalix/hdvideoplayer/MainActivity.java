/*
 * Runs the home screen of the player: a drawer, four tabs that swap adapters on one RecyclerView
 * (all videos, folders, favourites, music) and a mini music player at the bottom. Lists arrive in
 * the launch intent's bundle, and loadSavedLists turns them into video records and the video
 * adapter. Rename, delete and song reordering change those lists and then rebuild from them. Songs
 * play through the one MediaPlayer held in mediaPlayer, with musicIndex marking the current entry
 * of musicPaths. Completion advances that index, and queue edits keep it on the playing song.
 * Favourites and recent entries come from RecentFavoritesDatabase cursors.
 */
package com.welvalix.hdvideoplayer;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeBannerAd;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;

import app.media.floating.AdListener;
import app.media.floating.FloatingHelper;
import app.floating.AudioItem;
import app.floating.MusicItem;
import app.floating.PlaybackRecord;
import app.floating.RecentFavoritesDatabase;
import app.floating.ViewState;
import app.library.FolderAdapter;
import app.library.ListMarker;
import app.library.MusicListAdapter;
import app.library.MusicListAdapter2;
import app.library.VideoAdapter;
import app.library.VideoListAdapter;
import app.library.VideoListHost;
import app.playback.SwipeItemCallback;
import app.playback.ViewHolderCallback;
import app.player.AllVideosFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for the adapters it creates and for its own MediaPlayer, so row actions
 * such as rename, delete, share, favourite and queue edits all arrive as calls on this one
 * activity.
 */
public class MainActivity extends AppCompatActivity implements VideoListAdapter.VideoActionListener, MediaPlayer.OnPreparedListener, MusicListAdapter2.MusicListListener, View.OnClickListener, ViewHolderCallback,MusicListAdapter.MusicListener, MediaPlayer.OnCompletionListener, ListMarker, VideoListHost {
    public LinearLayout allVideoLayout, folderLayout, favouriteLayout, noVideoLayout, recentAddedLayout, videoListLayout, musicLayout, favAddedLayout, miniPlayerLayout;
    public ImageView allVideoIcon, folderIcon, favoriteIcon, musicIcon, navHeaderImage, miniPlayerImage, cancelMiniButton, musicListMiniButton, playPauseMiniButton, drawerIcon;
    /**
     * Full paths of the videos. loadSavedLists replaces this with the bundle's "list", and index i
     * lines up with videoList, the bundle's durations and videoModels.
     */
    public ArrayList<String> videoPaths=new ArrayList<>();


    public TextView allVideoText,favText, folderText, favNoVideoText, musicText, musicNameMini, musicDurationMini;
    /**
     * The launch intent's "bundle" extra. loadSavedLists reads all its lists from here each time
     * it runs, so a change meant to survive a rebuild must reach this bundle.
     */
    public Bundle savedBundle;
    /**
     * One record per video path, rebuilt by loadSavedLists. Rename, share, delete and favourite
     * take the file path from a record's name field.
     */
    public ArrayList<PlaybackRecord> videoModels;
    public ArrayList<AudioItem> videoList;
    /**
     * Songs in queue order. musicPaths holds the same songs' paths at the same indexes, and
     * removeSong, moveSong and onReorder change both lists together.
     */
    public ArrayList<MusicItem> musicList=new ArrayList<>();
    public VideoListAdapter videoAdapter;
    public MusicListAdapter2 musicAdapter;
    /**
     * Rows of the recent table, filled by loadRecentVideos.
     */
    public List<ViewState> videoItems;
    public List<ViewState> favItems;
    /**
     * recentDatabase serves the recent list and favoriteVideo's reads and writes; favDatabase is a
     * second instance, which the favourites tab reads from.
     */
    public RecentFavoritesDatabase recentDatabase;
    public RecentFavoritesDatabase favDatabase;

    public LayoutInflater layoutInflater;
    public Typeface typeface;
    /**
     * Favourite rows gathered by favoriteVideo. It is created once in onCreate and only ever
     * appended to.
     */
    public List<ViewState> recentItems;
    public NativeBannerAd nativeBannerAd;
    public BottomSheetDialog bottomSheetDialog;

    /**
     * The last tapped song row; the queue sheet scrolls to it when opened.
     */
    public int currentPosition;
    public ArrayList<String> folderPaths=new ArrayList<>();

    public View navHeaderView;
    /**
     * True once a song has started in the mini player; stopMusic tears the player down only while
     * this is set.
     */
    public boolean isMusicActive;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public NavigationView navigationView;
    public RecyclerView recyclerView, bottomRecyclerView;
    /**
     * A counter that cycleRepeatMode steps through 0 to 4.
     */
    public int repeatMode;
    public List<String> musicPaths=new ArrayList<>();
    /**
     * Created anew each time the queue sheet opens and attached to the sheet's list; bind starts
     * drags through it.
     */
    public ItemTouchHelper itemTouchHelper;
    public MediaPlayer mediaPlayer;
    /**
     * Index into musicPaths of the song in the mini player. It is static, so every instance of
     * this activity shares it.
     */
    public static int musicIndex;

    /**
     * Steps repeatMode through 0, 1, 2, 3, 4 and then back to 0; any value of 4 or more becomes 0.
     */
    public final void cycleRepeatMode() {
        if (repeatMode >= 4) {
            repeatMode = 0;
        } else {
            repeatMode++;
        }
    }
    /**
     * Splits seconds into hours, minutes and seconds and drops the hour field when it is zero: 125
     * gives "02:05" and 3725 gives "1:02:05". Hours are taken modulo 24, so 90000 seconds (25
     * hours) prints as "1:00:00".
     */
    public String formatTime(int timeInSeconds) {
        long seconds = timeInSeconds % 60;
        long minutes = (timeInSeconds / 60) % 60;
        long hours = (timeInSeconds / 3600) % 24;
        if (hours == 0) {
            return String.format("%02d:%02d", minutes, seconds);
        } else {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
    }
    //recently added videos
    public void loadRecentVideos() {
        // Starts a fresh list on each call, so earlier rows are not kept. Each row of the recent
        // table becomes a ViewState holding only its "recent_list" path.
        videoItems = new ArrayList<>();
        Cursor cursor = recentDatabase.getRecent();
        cursor.moveToFirst();

        // moveToFirst returns false on an empty cursor, which leaves videoItems empty.
        if (cursor.moveToFirst()) {
            do {
                ViewState viewState = new ViewState();
                String path = cursor.getString(cursor.getColumnIndexOrThrow("recent_list"));
                viewState.path = path;
                videoItems.add(viewState);

            }
            while (cursor.moveToNext());

        }
        cursor.close();

    }
    /**
     * Reads the five lists from savedBundle and rebuilds videoModels, musicPaths and the video
     * adapter. savedBundle and recyclerView must be set first, and "duration" must hold a number
     * for every entry of "list" at the same index.
     */
    public void loadSavedLists(){
        videoPaths = savedBundle.getStringArrayList("list");
        folderPaths = savedBundle.getStringArrayList("folder");
        final ArrayList<String> durationtime = savedBundle.getStringArrayList("duration");
        musicList = (ArrayList<MusicItem>)savedBundle.getSerializable("music_list");
        videoList = (ArrayList<AudioItem>) savedBundle.getSerializable("videolist");
        videoModels = new ArrayList<>();

        for (int i = 0; i < videoPaths.size(); i++) {
            // The display name is the text after the last slash; for example,
            // "/sdcard/Movies/clip.mp4" gives "clip.mp4".
            String name = videoPaths.get(i).substring(videoPaths.get(i).lastIndexOf("/") + 1);
            // Size is counted in whole kilobytes: the length is divided by 1024 and the remainder
            // dropped, so a 1,500-byte file gives 1.
            float size = Integer.parseInt(String.valueOf(new File(videoPaths.get(i)).length() / 1024));
            long duration = Long.parseLong(durationtime.get(i));
            videoModels.add(new PlaybackRecord(videoPaths.get(i), name, duration, size));
        }
        // Cleared before refilling so that repeated calls don't duplicate entries. Afterwards
        // musicPaths lists musicList's paths in the same order.
        musicPaths.clear();
        for (int i = 0; i < musicList.size(); i++) {
            musicPaths.add(i, musicList.get(i).path);
        }
        if (musicPaths.size() != 0) {
        }
        // The video list is rebuilt from the lists just read, so rename and delete refresh it.
        videoAdapter = new VideoListAdapter(this, videoPaths, videoList);
        videoAdapter.actionListener = this;
        recyclerView.setAdapter(videoAdapter);
        // The player refreshes the video list it was opened from through this adapter on Back.
        AllVideosFragment.currentAdapter = videoAdapter;
    }


    /**
     * Pauses or resumes mediaPlayer and shows the icon for the opposite action. A player must
     * already exist; onItemClickHandled or onCompletion provides it.
     */
    public void togglePlayPause(View view) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPauseMiniButton.setImageResource(R.drawable.exo_play);
        } else {
            mediaPlayer.start();
            playPauseMiniButton.setImageResource(R.drawable.exo_pause);
        }
    }

    /**
     * Handles taps on drawer menu items. Returning false means NavigationView does not mark the
     * tapped item as selected.
     */
    public  boolean handleNavigationItem(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.Savedstatus:
                // Opens the saved-status screen without closing the drawer.
                startActivity(new Intent(MainActivity.this, SaveStatusActivity.class));
                cycleRepeatMode();
                break;

            case R.id.nv_home:
                drawerLayout.closeDrawer(GravityCompat.START);
                showVideoList();
                break;

            case R.id.rateus:
                drawerLayout.closeDrawer(GravityCompat.START);
                Toast.makeText(MainActivity.this, "rate us in progress", Toast.LENGTH_SHORT).show();
                break;

            case R.id.privacy_policy:
                Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/home"));
                startActivity(intent);
                break;
            case R.id.share:
                // The share text is sent only to the single package named in setPackage. When that
                // app is absent, startActivity throws ActivityNotFoundException and a toast
                // reports it.
                Intent shareIntent=new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.setPackage("com.whatsapp");
                shareIntent.putExtra(Intent.EXTRA_TEXT,"Download The videoplayer app from following link\n\n");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(shareIntent);
                } catch (ActivityNotFoundException e) {
                   Toast.makeText(MainActivity.this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                }


        }
        return false;
    }

    /**
     * Switches to the music tab: the video and favourite panels are hidden, the music tab is
     * highlighted and the others dimmed, and a new MusicListAdapter2 over musicPaths is installed.
     * This is where musicAdapter is assigned, and removeSong, moveSong and onReorder later notify
     * it.
     */
    public void showMusic(View view) {
        videoListLayout.setVisibility(View.GONE);
        favAddedLayout.setVisibility(View.GONE);
        noVideoLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        favAddedLayout.setVisibility(View.GONE);
        folderIcon.setImageResource(R.drawable.folder_disable);
        musicText.setTextColor(Color.parseColor("#ffffff"));
        musicIcon.setImageResource(R.drawable.video_ic);

        folderText.setTextColor(Color.parseColor("#293555"));


        favoriteIcon.setImageResource(R.drawable.favourite_disable_ic);
        favText.setTextColor(Color.parseColor("#293555"));


        allVideoIcon.setImageResource(R.drawable.video_disable);
        allVideoText.setTextColor(Color.parseColor("#293555"));

        musicAdapter = new MusicListAdapter2(MainActivity.this, musicPaths, this);
        recyclerView.setAdapter(musicAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        musicAdapter.listener = this;

        cycleRepeatMode();
    }
    /**
     * Releases the player and hides the mini player. mediaPlayer is null afterwards, so the next
     * song tap builds a new player in onItemClickHandled.
     */
    public void stopMusic(View view) {
        if (isMusicActive) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            isMusicActive = false;
            miniPlayerLayout.setVisibility(View.GONE);

        }
    }





    /**
     * Switches to the all-videos tab. The mini player is hidden and the video list is shown.
     */
    public final void showVideoList() {
        miniPlayerLayout.setVisibility(View.GONE);
        favAddedLayout.setVisibility(View.GONE);
        videoListLayout.setVisibility(View.VISIBLE);
        noVideoLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        musicText.setTextColor(Color.parseColor("#293555"));
        musicIcon.setImageResource(R.drawable.video_disable);

        folderIcon.setImageResource(R.drawable.folder_disable);
        folderText.setTextColor(Color.parseColor("#293555"));


        favoriteIcon.setImageResource(R.drawable.favourite_disable_ic);
        favText.setTextColor(Color.parseColor("#293555"));


        allVideoIcon.setImageResource(R.drawable.video_ic);
        allVideoText.setTextColor(Color.parseColor("#ffffff"));
        // Puts back the adapter last built by loadSavedLists, so renames and deletions are already
        // reflected.
        recyclerView.setAdapter(videoAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        cycleRepeatMode();
    }




    /**
     * Starts a drag on a row of the queue sheet. itemTouchHelper exists only after the sheet has
     * been opened.
     */
    @Override
    public void bind(RecyclerView.ViewHolder viewHolder) {

        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Shows a rename dialog for the video at position, prefilled with the current file name and
     * fully selected, so typing replaces it. On OK the file is renamed inside its own folder and
     * keeps its old extension.
     */
    @Override
    public void renameVideo(final int position, final Context context) {
        layoutInflater = LayoutInflater.from(context);
        final View promptView = layoutInflater.inflate(R.layout.layout_rename_dialog, null);
        final AlertDialog.Builder alertdialog = new AlertDialog.Builder(context);
        final AlertDialog dialog = alertdialog.create();
        dialog.setTitle("Rename");
        dialog.setCancelable(false);
        String fullName = videoModels.get(position).name;
        String name = fullName.substring(fullName.lastIndexOf("/") + 1);
        EditText editText = promptView.findViewById(R.id.dl_rename);



        editText.setText(name);
        editText.selectAll();
        final EditText finalEditText = editText;
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final File file = new File(videoModels.get(position).name);
                final String parentPath = file.getParentFile()
                        .getAbsolutePath();
                String fName = file.getAbsolutePath();
                // Ex is the extension from the last dot, dot included. For example,
                // "/sdcard/Movies/clip.mp4" renamed to "trip" becomes "/sdcard/Movies/trip.mp4".
                final String Ex = fName.substring(fName.lastIndexOf("."));
                String newPath = parentPath + "/" + finalEditText.getText().toString() + Ex;
                File newFile = new File(newPath);
                // renameTo returns false instead of throwing when the move fails. That leads to
                // the failure toast and leaves the lists unchanged.
                boolean rename = file.renameTo(newFile);
                if (rename) {
                    //Remove reference of old renamed file
                    getApplicationContext().getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA +

                            "=?", new String[]{file.getAbsolutePath()});

                    // Now trigger Media scanner to scan updated file
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(newFile);
                    mediaScanIntent.setData(contentUri);
                    getApplicationContext().sendBroadcast(mediaScanIntent);


                    // Clears the cached row views so that rows bound to the old name are not
                    // reused.
                    recyclerView.getRecycledViewPool().clear();

                    // The new path takes the old path's index, so the lists stay aligned with the
                    // durations in the bundle.
                    videoPaths.remove(position);
                    videoPaths.add(position, newFile.getAbsolutePath());
                    videoList.get(position).title = newFile.getName();
                    videoList.get(position).path = newFile.getAbsolutePath();
                    videoAdapter.notifyDataSetChanged();

                    // Rebuilds the records and a new adapter from the bundle. The
                    // notifyItemChanged after this call goes to that new adapter.
                    loadSavedLists();
                    videoAdapter.notifyItemChanged(position);

                    Toast.makeText(getApplicationContext(), "SuccessFull!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Oops! rename failed", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
            }
        });


        dialog.setView(promptView);

        dialog.show();
    }

    /**
     * Plays the song at musicIndex, which onItemClick has just set, in the mini player. A playing
     * player is stopped and released first; a paused one is kept and reset.
     */
    @Override
    public void onItemClickHandled() {
        miniPlayerLayout.setVisibility(View.VISIBLE);
        miniPlayerLayout.setVisibility(View.VISIBLE);

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The selected song plays in a new player, or in the paused one once it is reset.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
        } else {
            mediaPlayer.reset();
        }
        try {
            // prepare() blocks until the file is ready, so start can follow directly. On any
            // failure the mini player is hidden and nothing plays.
            mediaPlayer.setDataSource(Uri.fromFile(new File(musicPaths.get(musicIndex))).toString());
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            isMusicActive = false;
            miniPlayerLayout.setVisibility(View.GONE);
            return;
        }
        mediaPlayer.start();
        playPauseMiniButton.setImageResource(R.drawable.exo_pause);
        String fullName = musicPaths.get(musicIndex);
        musicNameMini.setText(fullName.substring(fullName.lastIndexOf("/") + 1));

        // getDuration is in milliseconds: 245000 becomes 245 seconds and shows as "04:05".
        musicDurationMini.setText("" +formatTime(mediaPlayer.getDuration()/1000));
        isMusicActive=true;

    }

    /**
     * Records the tapped song. currentPosition is where the queue sheet later scrolls, and
     * musicIndex is the song onItemClickHandled plays.
     */
    @Override
    public void onItemClick(int position) {
        currentPosition=position;
        musicIndex=position;
    }

    /**
     * A tap on the mini player bar opens the full music player screen; any other view passed here
     * is ignored.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ll_music_main) {
            Intent intent = new Intent(MainActivity.this, MusicPlayerActivity.class);
            startActivity(intent);

        }

    }
    /**
     * Moves to the next song in musicPaths and starts it, reusing the current player when one
     * exists.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // The last song is followed by the first.
        musicIndex = (musicIndex + 1) % musicPaths.size();
        // With three songs, finishing index 2 gives (2 + 1) % 3 = 0.
        final Uri musicUri = Uri.fromFile(new File(musicPaths.get(musicIndex)));
        try {
            if (mediaPlayer != null) {
                // Reuse the existing MediaPlayer
                mediaPlayer.reset();

            } else {
                // Create a new MediaPlayer instance
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);

                // Audio attributes are set only on a newly built player, on API 21 and up, marking
                // its output as music playback.
                if (Build.VERSION.SDK_INT >= 21) {
                    final AudioAttributes attrs = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build();
                    mediaPlayer.setAudioAttributes(attrs);


                }
            }


            mediaPlayer.setDataSource(musicUri.toString());
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            // A song that cannot be opened ends the music, as the mini player's cancel does.
            isMusicActive = false;
            miniPlayerLayout.setVisibility(View.GONE);
            return;
        }
        mediaPlayer.start();
        musicDurationMini.setText("" + formatTime(mediaPlayer.getDuration() / 1000));
        String fullName = musicPaths.get(musicIndex);
        String name = fullName.substring(fullName.lastIndexOf("/") + 1);
        musicNameMini.setText(name);

        isMusicActive = true;


    }


    /**
     * Builds the home screen. Views are looked up, the bundle is read and loadSavedLists runs
     * before the tab listeners are attached, and the all-videos list is shown last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // The font is loaded from assets and applied to the tab labels and the empty-favourites
        // label.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/diavlo_medium_37.otf");
        // recyclerView must be found before loadSavedLists runs, because that method sets its
        // adapter.
        recyclerView = findViewById(R.id.recycle_all_video);
        allVideoIcon = findViewById(R.id.all_video);
        folderIcon = findViewById(R.id.folder_video);
        favoriteIcon = findViewById(R.id.fav_video);
        allVideoLayout = findViewById(R.id.ll_all_video);
        favDatabase = new RecentFavoritesDatabase(this);
        allVideoText = findViewById(R.id.txt_all_video);
        folderText = findViewById(R.id.txt_folder);
        favText = findViewById(R.id.txt_fav);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nv);

        folderLayout = findViewById(R.id.ll_folder);
        favouriteLayout = findViewById(R.id.ll_favourite);
        noVideoLayout = findViewById(R.id.ll_no_video);
        recentAddedLayout = findViewById(R.id.ll_recent_added);
        videoListLayout = findViewById(R.id.ll_video_list);
        favAddedLayout = findViewById(R.id.ll_fav_added);
        favNoVideoText = findViewById(R.id.txt_fav_no_video);
        recentDatabase = new RecentFavoritesDatabase(this);
        recentItems = new ArrayList<>();
        drawerIcon=findViewById(R.id.drawer);
        navHeaderView=navigationView.inflateHeaderView(R.layout.nav_header);


        favNoVideoText.setTypeface(typeface);
        favText.setTypeface(typeface);
        folderText.setTypeface(typeface);
        allVideoText.setTypeface(typeface);
        miniPlayerLayout=findViewById(R.id.ll_music_main);
        musicLayout=findViewById(R.id.ll_music);
        navHeaderImage=navHeaderView.findViewById(R.id.nav_image);
        musicIcon = findViewById(R.id.img_music);
        musicText = findViewById(R.id.txt_music);
        musicNameMini=findViewById(R.id.music_name_mini);
        miniPlayerImage=findViewById(R.id.img_music_mini);
        cancelMiniButton=findViewById(R.id.cancel_music_mini);
        musicListMiniButton=findViewById(R.id.music_list_mini);
        playPauseMiniButton=findViewById(R.id.music_play_mini);
        musicDurationMini=findViewById(R.id.music_mini_duration);

        //for image in navigation view header
        Glide.with(this).load(R.drawable.hd_player_logo).into(navHeaderImage);



        // Must be read before loadSavedLists, which takes every list from it.
        savedBundle = getIntent().getBundleExtra("bundle");

        drawerToggle=new ActionBarDrawerToggle(this,drawerLayout,R.string.Open,R.string.Close);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState aligns the toggle with the drawer's current open or closed state.
        drawerToggle.syncState();

        loadSavedLists();

        // Fills videoItems so that deleteVideo can compare against the first recent entry.
        loadRecentVideos();
        // for header status bar that bar which is on status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            // Clearing the translucent flag and letting the window draw the bar background lets
            // setStatusBarColor below take effect.
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // change the status bar colour
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.my_statusbar_color));
        }

        // facebook banner ads
        nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_nativebanner_id));
        AdListener adListener = new AdListener(this);
        nativeBannerAd.setAdListener(adListener);
        nativeBannerAd.loadAd();
        int orientation = getResources().getConfiguration().orientation;
       // Taps on drawer items go to handleNavigationItem.
       navigationView.setNavigationItemSelectedListener(this::handleNavigationItem);



          drawerIcon.setOnClickListener(view -> drawerLayout.openDrawer(GravityCompat.START));


          // Folder tab: hides the mini player and shows a FolderAdapter over folderPaths and
          // videoList, with this activity as its host.
          folderLayout.setOnClickListener(view -> {
              videoListLayout.setVisibility(View.GONE);
              favAddedLayout.setVisibility(View.GONE);
              noVideoLayout.setVisibility(View.GONE);
              miniPlayerLayout.setVisibility(View.GONE);

              recyclerView.setVisibility(View.VISIBLE);
              musicText.setTextColor(Color.parseColor("#293555"));
              musicIcon.setImageResource(R.drawable.video_disable);

              folderIcon.setImageResource(R.drawable.folder_anable_ic);
              folderText.setTextColor(Color.parseColor("#ffffff"));


              favoriteIcon.setImageResource(R.drawable.favourite_disable_ic);
              favText.setTextColor(Color.parseColor("#293555"));


              allVideoIcon.setImageResource(R.drawable.video_disable);
              allVideoText.setTextColor(Color.parseColor("#293555"));

              FolderAdapter adapter = new FolderAdapter(this, folderPaths, videoList);
              recyclerView.setAdapter(adapter);
              adapter.host = this;
              LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
              recyclerView.setLayoutManager(layoutManager);
               cycleRepeatMode();
          });

          // Favourites tab: rereads every favourite row from favDatabase into a new favItems list,
          // then shows either the empty panel or a VideoAdapter over those rows. loadFavorites
          // triggers this same handler to refresh the tab.
          favouriteLayout.setOnClickListener(view -> {
              miniPlayerLayout.setVisibility(View.GONE);
              favAddedLayout.setVisibility(View.VISIBLE);


              favoriteIcon.setImageResource(R.drawable.favouriteee_anable);

              musicText.setTextColor(Color.parseColor("#293555"));
              musicIcon.setImageResource(R.drawable.video_disable);
              favText.setTextColor(Color.parseColor("#ffffff"));
              folderIcon.setImageResource(R.drawable.folder_disable);
              folderText.setTextColor(Color.parseColor("#293555"));
              allVideoIcon.setImageResource(R.drawable.video_disable);
              allVideoText.setTextColor(Color.parseColor("#293555"));
              videoListLayout.setVisibility(View.GONE);
              favItems = new ArrayList<>();
              Cursor cursor = favDatabase.getFavorites();
              cursor.moveToFirst();
              if (cursor.moveToFirst()) {
                  do {
                      ViewState viewState = new ViewState();
                      viewState.id = cursor.getInt(cursor.getColumnIndex("id"));
                      viewState.path = cursor.getString(cursor.getColumnIndex("fav_list"));
                      viewState.size = cursor.getString(cursor.getColumnIndex("size"));
                      viewState.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                      favItems.add(viewState);
                  } while (cursor.moveToNext());
              }
              cursor.close();
              // With no rows, the list is hidden and the empty panel with the "0 video" count
              // shows instead.
              if (favItems.size() == 0) {
                  favNoVideoText.setText("" + favItems.size() + " video");

                  recyclerView.setVisibility(View.GONE);
                  noVideoLayout.setVisibility(View.VISIBLE);
              } else {
                  favNoVideoText.setText("" + favItems.size() + " video");

                  VideoAdapter adapter = new VideoAdapter(this, favItems);
                  recyclerView.setAdapter(adapter);
                  adapter.host = this;
                  LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                  recyclerView.setLayoutManager(layoutManager);

              }

              cycleRepeatMode();
          });

          allVideoLayout.setOnClickListener(view -> showVideoList());
          musicLayout.setOnClickListener(this::showMusic);

          cancelMiniButton.setOnClickListener(this::stopMusic);
          // Opens the queue sheet: a MusicListAdapter over musicList, scrolled to currentPosition,
          // with swipes and drags handled by a new ItemTouchHelper on each opening.
          musicListMiniButton.setOnClickListener(view -> {
              {

                      bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
                      View bottomSheetView = LayoutInflater.from(MainActivity.this).inflate(R.layout.bottom_music_dialog, null);
                      bottomSheetDialog.setContentView(bottomSheetView);
                      bottomSheetDialog.show();
                      bottomRecyclerView = bottomSheetView.findViewById(R.id.recycle_btm_music);
                      MusicListAdapter adapter = new MusicListAdapter(this, musicList, new FloatingHelper(this), this);
                      bottomRecyclerView.setAdapter(adapter);

                      LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                      bottomRecyclerView.setLayoutManager(layoutManager);
                      layoutManager.scrollToPosition(currentPosition);
                      SwipeItemCallback callback = new SwipeItemCallback(adapter);
                      itemTouchHelper = new ItemTouchHelper(callback);
                      itemTouchHelper.attachToRecyclerView(bottomRecyclerView);

                  }
              });
            playPauseMiniButton.setOnClickListener(this::togglePlayPause);


          // All videos is the starting tab, using the adapter loadSavedLists built.
          recyclerView.setAdapter(videoAdapter);
          LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
          recyclerView.setLayoutManager(layoutManager);
          miniPlayerLayout.setOnClickListener(this);
      }





    /**
     * Releases the player when the screen goes away, even while a song is playing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Starts playback once preparation finishes; onCompletion registers this listener on the
     * players it creates.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }


    /**
     * Asks before deleting the song at position; once confirmed the file and its row are gone.
     */
    @Override
    public void deleteItem(final int position) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("DELETE");
        dialog.setMessage("Are you sure you want to delete this item");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The file is deleted first, and the song lists change only if that succeeds,
                // through removeSong.
                File file = new File(musicPaths.get(position));
                if (file.delete()) {
                    // Asks the media scanner to rescan the deleted path.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(Uri.fromFile(file));
                    getApplicationContext().sendBroadcast(mediaScanIntent);
                    removeSong(position);
                    Toast.makeText(MainActivity.this, "Delete Succesfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this, "There is problem while deleting this item", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Drops the song at position from both song lists; musicIndex stays on the playing song.
     */
    public void removeSong(int position) {
        musicList.remove(position);
        musicPaths.remove(position);
        // Removing a song before the playing one shifts the playing song down: with musicIndex 3,
        // removing index 1 leaves it at 2. Removing the playing song itself leaves musicIndex on
        // the song that moves into its slot.
        if (position < musicIndex) {
            musicIndex--;
        }
        // musicAdapter is assigned in showMusic, so the music tab must have been opened before
        // this runs.
        musicAdapter.notifyDataSetChanged();
    }

    /**
     * Moves the song at position to index target of both song lists; musicIndex follows the
     * playing song.
     */
    public void moveSong(int position, int target) {
        // The playing path is saved before the move and looked up after it. With [A, B, C, D] and
        // B playing, moving 3 to 0 gives [D, A, B, C] and musicIndex 2. If the same path is listed
        // twice, indexOf picks the first.
        String playing = musicPaths.get(musicIndex);
        // target counts positions in the list after the removal.
        musicList.add(target, musicList.remove(position));
        musicPaths.add(target, musicPaths.remove(position));
        musicIndex = musicPaths.indexOf(playing);
        musicAdapter.notifyDataSetChanged();
    }






    /**
     * Sends the video through a FileProvider content URI whose authority is the package name plus
     * ".provider", granting the receiving app read access. startActivity is called without a
     * chooser.
     */
    @Override
    public void shareVideo(int position) {
        String videoPath = videoModels.get(position).name;
        Uri uri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".provider", new File(videoPath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(intent);
    }


    /**
     * Confirms, then deletes the video file, drops its entry from the path, item and duration
     * lists, and rebuilds through loadSavedLists.
     */
    @Override
    public void deleteVideo(final int position, final Context context) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        final AlertDialog dialog = alertDialog.create();
        dialog.setTitle("DELETE");
        dialog.setMessage("Are you sure you want to delete this item");
        TextView messageView = dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setText("Are you sure you want to delete this item");
        }
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                File file = new File(videoModels.get(position).name);

                Boolean deleted = file.delete();

                if (deleted) {


                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(file);
                    mediaScanIntent.setData(contentUri);
                    getApplicationContext().sendBroadcast(mediaScanIntent);
                    // The recent list is reread so that its first entry matches the table as it is
                    // now.
                    loadRecentVideos();

                    if (videoItems.size() != 0) {
                        // When the deleted file is the first recent entry, compared ignoring case,
                        // the whole recent table is cleared.
                        if (videoItems.get(0).path.equalsIgnoreCase(file.getPath())) {

                            videoAdapter.notifyDataSetChanged();
                            recentDatabase.clearRecent();
                            videoAdapter.notifyItemRemoved(0);
                        }
                    }


                    // Paths, items and durations are removed at the same index, so loadSavedLists
                    // keeps pairing each path with its own duration.
                    videoPaths.remove(position);
                    videoList.remove(position);
                    // The duration is removed from the bundle's own list, because loadSavedLists
                    // rereads durations from the bundle.
                    savedBundle.getStringArrayList("duration").remove(position);
                    videoAdapter.notifyDataSetChanged();
                    loadSavedLists();
                    videoAdapter.notifyItemRemoved(position);
                    Toast.makeText(context, "Delete Succesfully", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(context, "There is problem while deleting this item", Toast.LENGTH_SHORT).show();

                }
                dialog.dismiss();

            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Adds the video at position to the "fav" table with its size text and duration, unless
     * isFavorite already reports its path.
     */
    @Override
    public void favoriteVideo(int position) {
        // Favourite rows are appended to recentItems, which is never cleared, so it is empty only
        // when no row has been read yet. In that case the insert below skips the isFavorite check.
        Cursor cursor = recentDatabase.getFavorites();
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                ViewState viewState = new ViewState();
                viewState.id = cursor.getInt(cursor.getColumnIndex("id"));
                viewState.path = cursor.getString(cursor.getColumnIndex("fav_list"));
                recentItems.add(viewState);
            } while (cursor.moveToNext());
        }
        cursor.close();
        String size = "";
        File file = new File(videoModels.get(position).name);
        // fileSize is in whole kilobytes. The text uses KB below 1000, MB (divided by 1024) below
        // 1,000,000 and GB otherwise; a 1,572,864-byte file is 1536 KB and shows as "1.50 MB".
        Float fileSize = (float) Integer.parseInt(String.valueOf(file.length() / 1024));
        if (fileSize < 1000)
            size = String.format("%.2f KB", fileSize);
        else if (fileSize < 1000000 && fileSize >= 1000)
            size = String.format("%.2f MB", fileSize / 1024);
        else
            size = String.format("%.2f GB", fileSize / 1024 / 1024);
        if (recentItems.size() == 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("fav_list", videoModels.get(position).name);
            contentValues.put("size", size);
            contentValues.put("duration", videoModels.get(position).timestamp / 1000);
            recentDatabase.getWritableDatabase().insert("fav", null, contentValues);
        } else {
            if (!recentDatabase.isFavorite(videoModels.get(position).name)) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("fav_list", videoModels.get(position).name);
                contentValues.put("size", size);
                contentValues.put("duration", videoModels.get(position).timestamp / 1000);
                recentDatabase.getWritableDatabase().insert("fav", null, contentValues);
            }
        }

    }





    /**
     * Adds the song at position to the end of the queue.
     */
    @Override
    public void addToQueue(int position) {
        // The size minus one, taken before the removal, is the end of the list after it. With four
        // songs, moving index 1 removes it and inserts it at 3, the last slot.
        moveSong(position, musicPaths.size() - 1);
    }


    /**
     * The sheet's list in its new order becomes the song list, kept in the launch bundle too.
     */
    @Override
    public void onReorder(ArrayList<MusicItem> songs, int playingIndex) {
        // The playing path is saved first and found again in the new order, so musicIndex follows
        // the song. musicList is stored back in the bundle because loadSavedLists, which runs
        // after renames and deletions, reloads it from there.
        String playing = musicPaths.get(musicIndex);
        musicList = songs;
        savedBundle.putSerializable("music_list", songs);
        musicPaths.clear();
        for (MusicItem item : songs) {
            musicPaths.add(item.path);
        }
        musicIndex = musicPaths.indexOf(playing);
        musicAdapter.notifyDataSetChanged();
    }

    /**
     * Queues the song at position to play right after the current one.
     */
    @Override
    public void playNext(int position) {
        // The target depends on which side of the playing song the moved song starts. With
        // musicIndex 2, moving 5 inserts it at 3, right after the playing song. Moving 0 first
        // shifts the playing song to 1, so inserting at 2 again lands right after it. Moving the
        // playing song itself changes nothing.
        moveSong(position, position > musicIndex ? musicIndex + 1 : musicIndex);
        Toast.makeText(MainActivity.this, "add to succesfull", Toast.LENGTH_SHORT).show();
    }

    /**
     * Offers the song's file to other apps through the share chooser.
     */
    @Override
    public void shareItem(int position){
        // Uses the same package name plus ".provider" authority as shareVideo and grants the
        // receiver read access to the URI.
        Uri uri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".provider", new File(musicPaths.get(position)));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share Sound File"));
    }

    /**
     * Removes the row from the queue sheet and the song lists.
     */
    @Override
    public void onCancelPlay(int position){
        // Both the sheet's adapter and musicAdapter are told to redraw, since removeSong notifies
        // only musicAdapter.
        removeSong(position);
        bottomRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Back leaves through the exit screen.
     */
    @Override
    public void onBackPressed() {
        // super is not called, so this screen is not finished here; it stays in the back stack
        // under the exit screen.
        startActivity(new Intent(MainActivity.this, ExitActivity.class));
    }

    /**
     * Reloads the favourites, as a tap on their tab does.
     */
    @Override
    public void loadFavorites() {
        // performClick runs the tab's handler, which also highlights the favourites tab and hides
        // the mini player.
        favouriteLayout.performClick();
    }

}
