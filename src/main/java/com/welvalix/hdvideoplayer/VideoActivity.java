/*
 * Runs a full-screen ExoPlayer screen for one local video within a list of files, with overlay
 * panels for playlist, speed and options plus lock, share, snapshot and floating-window actions.
 * onCreate reads the file list and start position from the launching intent, wires the views to
 * onClick and the time bar, and hands playback to a VideoPlayerController that the other methods
 * reach through playerManager. The lifecycle methods pause, resume, stop and prepare that
 * controller's player, and onBackPressed or onDestroy release it. onBackPressed also rewrites the
 * recent-videos table with the current file, position and duration before finishing.
 * openFloatingWindow passes the same list to a floating-video service and then runs the back path,
 * so the recent entry is saved there too.
 */
package com.welvalix.hdvideoplayer;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.exoplayer2.util.Util;

import app.floating.ControllerVisibilityListener;
import app.floating.ConvertCheckListener;
import app.floating.HideVolumeTask;
import app.floating.PlayerGestureListener;
import app.floating.PlayerTouchListener;
import app.floating.HideOverlayTask;
import app.floating.VideoPlayerController;
import app.library.VideoPlaylistAdapter;
import app.floating.RecentFavoritesDatabase;
import app.player.AllVideosFragment;
import app.floating.FloatingCallback;
import app.floating.ViewState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Full-screen player screen. The onScrubStop, onScrubStart and onScrubMove callbacks come from the
 * time bar because onCreate adds this activity as its listener.
 */
public class VideoActivity extends AppCompatActivity implements View.OnClickListener, FloatingCallback,
        TimeBar.OnScrubListener, VideoPlaylistAdapter.PlaylistItemListener
{

    /**
     * Static so other classes can reach the volume overlay. onKeyDown shows it for volume keys,
     * and setProgressVisible toggles it.
     */
    public static ProgressBar progressBar;
    public Context context;
    public static TextView playerTypeText, percentageText;
    public int screenWidth, screenHeight;
    public DefaultTimeBar timeBar;
    public String videoPath;
    public SharedPreferences prefs;
    public RecentFavoritesDatabase recentDb;
    public FrameLayout playlistLayout, optionLayout;

    /**
     * Created near the end of onCreate, so it is null in any code that runs before that. onDestroy
     * sets it back to null.
     */
    public VideoPlayerController playerManager;
    public RelativeLayout playerContainer;
    /**
     * Start offset handed to the controller. It stays 0 unless intent code 87 supplies "position"
     * or code 2 supplies "current".
     */
    public int startPosition = 0;

    public AudioManager audioManager;
    public Window window;
    public PlayerView playerView;
    public ImageButton optionButton, shareButton, nextButton, backButton, prevButton, retryButton;
    public ImageView lockButton, screenCaptureButton, screenSmallButton;
    public TextView playlistButton;
    /**
     * Index of the launched file in the list, taken from the intent. The playlist panel scrolls to
     * this index rather than to the controller's currentIndex.
     */
    public int playlistPosition;
    public ArrayList< String > nameList, videoNames,
                                durations;
    /**
     * Static adapter for the playlist panel. The previous button and the playlist case both set
     * its selectedPosition to keep the highlight in step with the controller.
     */
    public static VideoPlaylistAdapter playlistAdapter;
    public SharedPreferences.Editor prefsEditor;
    /**
     * The branches in onCreate and onBackPressed choose on this value. Codes 87 and 2 read extra
     * data, 44 finishes without touching the list adapter, and any missing value becomes 0.
     */
    public int intentCode;
    public RecyclerView playlistView;

    /**
     * Static snapshot preview and scrub thumbnail. The screen-capture case fills the first, and
     * the scrub callbacks fill the second.
     */
    public static ImageView snapshotView, seekImage;
    public ImageButton unlock_button;
    public static FrameLayout speedLayout;
    public static TextView seekCurrentText, speedText;
    public TextView speed5xText, speed75xText,
                    speed1xText,
                    speed15xText, speed175xText,
                    speed2xText;
    public CheckBox convertCheckBox, audioOnlyCheckBox;
    /**
     * Created once in onCreate and released in onDestroy. onScrubStart points it at the current
     * file again each time, so the frames match the file that is playing.
     */
    public MediaMetadataRetriever metadataRetriever;

    /**
     * Duration in milliseconds as read from the file's metadata by onScrubStart. It is 0 when the
     * key is missing, and onScrubMove scales thumbnail times by it.
     */
    public int durationMs;
    /**
     * Filled from the recent table in onBackPressed before that table is cleared.
     */
    public List< ViewState > recentEntries;

    /**
     * Snapshot of the player's position and duration, in milliseconds, taken at the start of
     * onBackPressed before the player is released.
     */
    public int savedDuration, savedPosition;
    /**
     * Its handleMessage only calls super. openFloatingWindow stores this instance on the
     * application object.
     */
    public Handler handler = new Handler()
    {
        
        @Override
        public void handleMessage(Message message)
        {
            super.handleMessage(message);
            
        }
        
    };
    
    // Formats the time
    public String formatTime(long seconds)
    {
        // Splits whole seconds into fields, with hours reduced modulo 24. For example, 125 gives
        // "02:05" and 3725 gives 1 h, 2 min, 5 s, shown as "1:02:05".
        long sec = seconds % 60;
        long min = seconds / 60 % 60;
        long hour = seconds / 3600 % 24;
        return hour == 0 ? String.format("%02d:%02d", min, sec) : String.format("%d:%02d:%02d", hour, min, sec);
    }

    /**
     * Does nothing unless both the controller and the view exist. Otherwise it copies the lock
     * state into the controller's paused flag, then swaps the controller bar for the unlock button
     * or back.
     */
    public final void setLocked(boolean locked)
    {
        if (playerManager != null)
        {
            if (playerView != null)
            {
                playerManager.paused = locked;
                if (locked)
                {
                    playerView.hideController();
                    unlock_button.setVisibility(View.VISIBLE);
                }
                else
                {
                    playerView.showController();
                    unlock_button.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only ACTION_DOWN is inspected, to dismiss open panels when a tap lands outside them. The
     * event is still passed to super at the end, so the tap also reaches the views underneath.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            float x = ev.getX();
            float y = ev.getY();
            int[] panelLocation = new int[ 2 ];

            // A tap on the left half closes the playlist with a slide-out. In landscape the stored
            // height is used as the width, because both were measured once in onCreate and nothing
            // here updates them on rotation.
            if (playlistLayout.getVisibility() == View.VISIBLE)
            {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT &&
                    x < (screenWidth / 2))
                {
                    playlistLayout.setVisibility(View.GONE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right);
                    playlistLayout.startAnimation(animation);
                }
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                    x < (screenHeight / 2))
                {
                    playlistLayout.setVisibility(View.GONE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right);
                    playlistLayout.startAnimation(animation);
                }
            }
            if (speedLayout != null)
            {
                if (speedLayout.getVisibility() == View.VISIBLE)
                {
                    speedLayout.getLocationOnScreen(panelLocation);
                    // Hides the panel when the tap falls outside its on-screen rectangle. For a
                    // panel at (100, 200) sized 300×150, a tap at y = 360 is below 350 and closes
                    // it.
                    if (y > panelLocation[ 1 ] + speedLayout.getHeight() ||
                        y < panelLocation[ 1 ] ||
                        x < panelLocation[ 0 ] ||
                        x > panelLocation[ 0 ] + speedLayout.getWidth())
                    {
                        speedLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        speedLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (optionLayout != null)
            {
                if (optionLayout.getVisibility() == View.VISIBLE)
                {
                    optionLayout.getLocationOnScreen(panelLocation);
                    if (y > panelLocation[ 1 ] + optionLayout.getHeight() ||
                        y < panelLocation[ 1 ] ||
                        x < panelLocation[ 0 ] ||
                        x > panelLocation[ 0 ] + optionLayout.getWidth())
                    {
                        optionLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        optionLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrubStop(TimeBar bar, long position, boolean canceled)
    {
        seekImage.setVisibility(View.GONE);
        seekCurrentText.setVisibility(View.GONE);
    }

    /**
     * Runs once per drag. It reloads the current file into the retriever, so the durationMs used
     * by onScrubMove belongs to the file now playing.
     */
    @Override
    public void onScrubStart(TimeBar bar, long position)
    {
        Uri uri = Uri.parse(playerManager.currentPath());
        metadataRetriever.setDataSource(getApplicationContext(), uri);
        String time = metadataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION);
        // The metadata string is in milliseconds. A missing value falls back to 0, and then every
        // thumbnail request in onScrubMove asks for time 0.
        if (time != null)
        {
            durationMs = Integer.valueOf(time);
        }
        else
        {
            durationMs = 0;
        }
        
        seekImage.setVisibility(View.VISIBLE);
        seekCurrentText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrubMove(TimeBar bar, long position)
    {
        //This converts duration to 100 part
        long per = (int)(100 * position) / playerManager.duration();
        // getFrameAtTime takes microseconds, and durationMs × percent × 10 equals durationMs/100 ×
        // percent × 1000. With 60000 ms at 50 %, that is 30,000,000 µs, the 30 s frame. The
        // thumbnail therefore moves in whole-percent steps.
        Long newPosition = durationMs * per * 10L;
        Bitmap imag = metadataRetriever.getFrameAtTime(newPosition);
        seekImage.setImageBitmap(imag);
        seekCurrentText.setText(formatTime(position / 1000) + "/" + formatTime(playerManager.duration() / 1000));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 comes from the floating-window button after it opens the
        // overlay-permission screen. The window opens only if that permission is now granted.
        if (requestCode == 101 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (Settings.canDrawOverlays(this))
            {
                openFloatingWindow();
            }
        }
    }

    /**
     * Stores the position and duration, then releases the player. That is why the reads must come
     * first.
     */
    @Override
    public void onBackPressed()
    {

        savedPosition = playerManager.currentPosition();
        savedDuration = playerManager.duration();

         if (playerManager != null)
        {
            playerManager.release();
        }

        // Copies every existing recent row into recentEntries before clearRecent runs. The table
        // then gets a single new row for the file that was just playing.
        Cursor cursor = recentDb.getRecent();
        cursor.moveToFirst();

        if (cursor.moveToFirst())
        {
            do
            {
                ViewState recEntry = new ViewState();
                recEntry.id = cursor.getInt(cursor.getColumnIndex("id"));
                recEntry.path = cursor.getString(cursor.getColumnIndex("recent_list"));
                recentEntries.add(recEntry);
            } while (cursor.moveToNext());

        }

        cursor.close();

        recentDb.clearRecent();
        String vidPath = playerManager.currentPath();
        int current = savedPosition;
        // The row stores the position in milliseconds but the duration in seconds. For example,
        // savedDuration 125000 becomes 125.
        int durations = savedDuration/1000;

        ContentValues values = new ContentValues();
        values.put("recent_list", vidPath);
        values.put("current", current);
        values.put("duration", durations);
        recentDb.getWritableDatabase().insert("recent", null, values);

        // Code 44 only finishes. Code 1 and every other code also call into
        // AllVideosFragment.currentAdapter, before or after finish.
        if (intentCode == 1)
        {
            Intent i = new Intent(this, MusicPlayerActivity.class);
            AllVideosFragment.currentAdapter.notifyDataSetChanged();
            finish();
        }
        else if (intentCode == 44)
        {
            finish();
        }
        else
        {
            finish();
            AllVideosFragment.currentAdapter.notifyDataSetChanged();
        }
    }

    public void setProgressVisible(boolean visible)
    {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // true disables the next button
    public void setNextEnabled(boolean enabled)
    {
        if (enabled == true)
        {
            nextButton.setImageResource(R.drawable.exo_disable_next_btn);
            nextButton.setEnabled(false);
        }
        else
        {
            nextButton.setImageResource(R.drawable.exo_next);
            nextButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_lock:
                setLocked(true); //lock
                break;

            case R.id.btn_unLock:
                setLocked(false); //unlock
                break;

            case R.id.btn_next:
                playerManager.playNext();
                break;

            case R.id.btn_prev:
            {
                // Going back re-enables the next button first. At the first item it only seeks to
                // the start and breaks out before the adapter update, leaving the highlight
                // unchanged.
                VideoPlayerController manager = playerManager;
                ((VideoActivity) manager.activity).setNextEnabled(false);
                int index = manager.currentIndex;
                if (index == 0)
                {
                    manager.seekOrRewind(0L, false);
                    break;
                }
                // Steps the controller's index back one and prepares the previous file from its
                // path in videoPaths.
                if (index > 0)
                {
                    index--;
                    manager.currentIndex = index;
                    manager.currentDataSource = manager.createDataSource(Uri.fromFile(new File(manager.videoPaths.get(manager.currentIndex))));
                    manager.player.prepare(manager.currentDataSource);
                }
                playlistAdapter.selectedPosition = manager.currentIndex;
                playlistAdapter.notifyDataSetChanged();
                break;
            }

            case R.id.btn_back:
                 onBackPressed();
                break;

            case R.id.exo_share:
                String shareUrl = playerManager.currentPath();
                File fp = new File(shareUrl);
                // The content URI uses the authority package name plus ".provider". FileProvider
                // throws IllegalArgumentException when no provider with that authority covers the
                // file. The read-grant flag lets the receiving app open the URI.
                Uri imageUri = FileProvider.getUriForFile(context, context.getPackageName()+".provider", fp);
                String ty = "video/*";
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType(ty);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(intent);
                break;

            case R.id.exo_option:
                optionLayout.setVisibility(View.VISIBLE);
                // Listeners are set again each time the panel opens. The audio-only box writes its
                // state to the "PlayonlyAudio" preference with a synchronous commit.
                convertCheckBox.setOnCheckedChangeListener(new ConvertCheckListener(this));
                audioOnlyCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                {
                    if (isChecked)
                    {
                        prefsEditor.putBoolean("PlayonlyAudio", true);
                        prefsEditor.commit();
                    }
                    else
                    {
                        prefsEditor.putBoolean("PlayonlyAudio", false);
                        prefsEditor.commit();
                    }
                });
                break;

            case R.id.exo_playlist:
                playlistLayout.setVisibility(View.VISIBLE);
                playerView.hideController();

                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide);
                playlistLayout.startAnimation(animation);

                // A new vertical layout manager is installed on each opening, then scrolled to the
                // launch position. Taps in the list go to onItemSelected.
                playlistView.setAdapter(playlistAdapter);
                playlistAdapter.selectedPosition = playerManager.currentIndex;
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                playlistView.setLayoutManager(mLayoutManager);
                playlistView.getLayoutManager().scrollToPosition(playlistPosition);
                playlistAdapter.listener = VideoActivity.this::onItemSelected;
                break;

            case R.id.exo_speed:
                speedLayout.setVisibility(View.VISIBLE);

                break;

            case R.id.exo_screen_small:
                // Below API 23 the button does nothing. From 23 on, it either asks for overlay
                // permission with request code 101 or opens the floating window directly.
                if (Build.VERSION.SDK_INT >= 23)
                {
                    if (!Settings.canDrawOverlays(VideoActivity.this))
                    {
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 101);
                    }
                    else
                    {
                        openFloatingWindow();
                    }
                }

                break;

            case R.id.exo_screen_capture:
            {
                VideoPlayerController manager = playerManager;
                Date date = new Date();
                DateFormat.format("yyyy-MM-dd_hh:mm:ss", date);
                try
                {
                    String root = Environment.getExternalStorageDirectory().toString();
                    new File(root + "/Hd Video Player/SnapShots").mkdirs();
                    // The snapshot name is the Date's own string form plus ".jpg", placed in a
                    // folder under external storage that mkdirs creates if it is missing.
                    String fileName = root + "/Hd Video Player/SnapShots/" + date + ".jpg";
                    // The cast requires the player surface to be a TextureView. Any failure,
                    // including this cast or the file write, is caught, printed and told.
                    Bitmap bitmap = ((TextureView) manager.playerView.getVideoSurfaceView()).getBitmap();
                    snapshotView.setVisibility(View.VISIBLE);
                    snapshotView.setImageBitmap(bitmap);
                    // The preview is shown right away and handed to HideOverlayTask after four
                    // seconds. The file is written after that, as a JPEG at quality 100.
                    new Handler().postDelayed(new HideOverlayTask(manager), 4000L);
                    File file = new File(fileName);
                    FileOutputStream stream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.flush();
                    stream.close();
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                    Toast.makeText(context, "Snapshot failed", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case R.id.exo_rew:
                playerManager.seekOrRewind(0L, true);
                break;

            // After an error the player is idle; preparing it again retries the same file.
            case R.id.retry_btn:
                retryButton.setVisibility(View.GONE);
                playerManager.player.prepare();
                break;

            // Each speed entry passes the factor together with the label that goes with it.
            case R.id.s_5x:
                playerManager.setPlaybackSpeed(0.5f, "0.5x");
                break;

            case R.id.s_75x:
                playerManager.setPlaybackSpeed(0.75f, "0.75x");
                break;

            case R.id.s_1x:
                playerManager.setPlaybackSpeed(1.0f, "1.0x");
                break;

            case R.id.s_15x:
                playerManager.setPlaybackSpeed(1.5f, "1.5x");
                break;

            case R.id.s_175x:
                playerManager.setPlaybackSpeed(1.75f, "1.75x");
                break;

            case R.id.s_2x:
                playerManager.setPlaybackSpeed(2.0f, "2.0x");
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        // Replaces the static ITEM_LAYOUT of the menu popup with sort_popup_layout through
        // reflection. Any failure is swallowed and the field keeps its value.
        try
        {
            Field itemLayout = Class.forName("androidx.appcompat.view.menu.StandardMenuPopup").getDeclaredField("ITEM_LAYOUT");
            itemLayout.setAccessible(true);
            itemLayout.set(null, R.layout.sort_popup_layout);
        }
        catch (Exception e)
        {
            e.getMessage();
        }

        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= 21)
        {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.my_statusbar_color));
        }

        recentEntries = new ArrayList<>();
        new ArrayList<>();
        durations = new ArrayList<>();
        recentDb = new RecentFavoritesDatabase(this);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Read again below with getIntExtra and a default of 0. That later value is the one the
        // branches use.
        intentCode = getIntent().getExtras().getInt("intent_code");
        
        playerView = findViewById(R.id.demo_player_view);
        progressBar = findViewById(R.id.progress_bar);
        shareButton = findViewById(R.id.exo_share);
        optionButton = findViewById(R.id.exo_option);
        lockButton = findViewById(R.id.btn_lock);
        unlock_button = findViewById(R.id.btn_unLock);
        nextButton = findViewById(R.id.btn_next);
        prevButton = findViewById(R.id.btn_prev);
        retryButton = findViewById(R.id.retry_btn);
        backButton = findViewById(R.id.btn_back);
        screenCaptureButton = findViewById(R.id.exo_screen_capture);
        screenSmallButton = findViewById(R.id.exo_screen_small);
        snapshotView = findViewById(R.id.exo_iv_screen_capture);
        seekImage = findViewById(R.id.exo_iv_seek_change);
        speedText = findViewById(R.id.exo_speed);
        speedLayout = findViewById(R.id.exo_speed_layout);
        playlistButton = findViewById(R.id.exo_playlist);
        playlistLayout = findViewById(R.id.playlist);
        playlistView = findViewById(R.id.recycle_playlist);
        optionLayout = findViewById(R.id.exo_fl_option);
        convertCheckBox = findViewById(R.id.option_cb_ctof);
        audioOnlyCheckBox = findViewById(R.id.option_cb_povideo);
        speed2xText = findViewById(R.id.s_2x);
        speed5xText = findViewById(R.id.s_5x);
        speed75xText = findViewById(R.id.s_75x);
        
        speed1xText = findViewById(R.id.s_1x);
        speed15xText = findViewById(R.id.s_15x);
        speed175xText = findViewById(R.id.s_175x);
        seekCurrentText = findViewById(R.id.exo_tv_seek_current);
        prefs = getSharedPreferences("VideoApp", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        playerContainer = findViewById(R.id.rl_player);
        this.window = getWindow();
        playerTypeText = findViewById(R.id.type_player);
        percentageText = findViewById(R.id.percentage_player);
        timeBar = findViewById(R.id.exo_progress);

        metadataRetriever = new MediaMetadataRetriever();

        seekImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        //Setting context variable
        context = this;
        
        lockButton.setOnClickListener(this);
        unlock_button.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        findViewById(R.id.exo_rew).setOnClickListener(this);
        backButton.setOnClickListener(this);
        screenCaptureButton.setOnClickListener(this);
        screenSmallButton.setOnClickListener(this);
        timeBar.addListener(this);
        speedText.setOnClickListener(this);
        playlistButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);

        speed5xText.setOnClickListener(this);
        speed1xText.setOnClickListener(this);
        speed75xText.setOnClickListener(this);
        speed15xText.setOnClickListener(this);
        speed175xText.setOnClickListener(this);
        speed2xText.setOnClickListener(this);

        intentCode = getIntent().getIntExtra("intent_code", 0);


        // Code 87 reads a nested bundle whose keys match the ones openFloatingWindow writes.
        // Without that bundle, the lists stay empty and the path stays null.
        if (intentCode == 87)
        {
            Bundle extras = getIntent().getBundleExtra("bundle");
            startPosition = getIntent().getIntExtra("position", 0);
            videoNames = new ArrayList<>();
            durations = new ArrayList<>();
            nameList = new ArrayList<>();

            if (extras != null)
            {
                videoNames = extras.getStringArrayList("ListOfVideo");
                durations = extras.getStringArrayList("Dura");
                nameList = extras.getStringArrayList("List");
                playlistPosition = extras.getInt("Position_list");
                videoPath = extras.getString("Videopath");
            }

        }
        else if (intentCode == 2)
        {
            // Code 2 reads the same flat extras as the default branch, plus a "current" start
            // offset. Every other code starts at 0.
            videoPath = getIntent().getStringExtra("videopath");
            playlistPosition = getIntent().getExtras().getInt("position");
            nameList = getIntent().getStringArrayListExtra("name_list");
            durations = getIntent().getStringArrayListExtra("Dura");
            videoNames = getIntent().getStringArrayListExtra("Vname");
            startPosition = getIntent().getIntExtra("current", 0);
        }
        else
        {
            videoPath = getIntent().getStringExtra("videopath");
            playlistPosition = getIntent().getExtras().getInt("position");
            nameList = getIntent().getStringArrayListExtra("name_list");
            durations = getIntent().getStringArrayListExtra("Dura");
            videoNames = getIntent().getStringArrayListExtra("Vname");
        }

        // The adapter receives playerManager before the next statement assigns it.
        playlistAdapter = new VideoPlaylistAdapter(VideoActivity.this, videoNames, durations, playerManager);

        playerManager = new VideoPlayerController(playerView, getApplicationContext(), videoPath, nameList, playlistPosition, this, this.window,
                                                  startPosition);
        
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        VideoPlayerController manager = playerManager;
        // The controller's gesture code reads the screen width and display size set here. They
        // must be filled before the touch listener below can receive events.
        Display defaultDisplay = ((WindowManager) manager.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        manager.screenWidth = metrics.widthPixels;
        defaultDisplay.getSize(manager.displaySize = new Point());

        //gesture detection
        GestureDetector detector = new GestureDetector(manager.context, new PlayerGestureListener(manager));
        // Touches on the player view go through PlayerTouchListener, which also feeds the gesture
        // detector built above.
        manager.playerView.setOnTouchListener(new PlayerTouchListener(manager, detector));
        playerView.setControllerVisibilityListener(new ControllerVisibilityListener(this));

        // These sizes are read once and used only by dispatchTouchEvent's playlist checks.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

    }

    /**
     * audioFocusListener must be the same instance used when focus was requested for
     * abandonAudioFocus to match it. Setting the player to null afterward makes later lifecycle
     * and focus checks skip it.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (audioManager != null)
        {
            // Stop listening for audio focus changes
            audioManager.abandonAudioFocus(audioFocusListener);
            audioManager = null;
        }
        try {
            metadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        if (playerManager != null)
        {
            playerManager.release();
            playerManager = null;
        }
    }

    /**
     * The volume keys are consumed by returning true and drive the app's own overlay.
     * FLAG_REMOVE_SOUND_AND_VIBRATE is passed without FLAG_SHOW_UI, so the system volume panel is
     * not requested.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        int action = event.getKeyCode();
        
        switch (action)
        {
            case KeyEvent.KEYCODE_VOLUME_UP:
                progressBar.setVisibility(View.VISIBLE);
                playerTypeText.setVisibility(View.VISIBLE);
                percentageText.setVisibility(View.VISIBLE);
                
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                int index = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // The bar shows the step as a share of the stream's own maximum, so index 8 of 16
                // shows 50 %, and the top step a full 100 %.
                if (index >= playerManager.maxVolume)
                {
                    progressBar.setProgress((int)1 * 100);
                    percentageText.setText("100" + " %");
                    playerTypeText.setText("Volume");
                }
                else
                {
                    progressBar.setProgress((int)(100.0 * index / playerManager.maxVolume));
                    percentageText.setText(((int)(100.0 * index / playerManager.maxVolume)) + " %");
                    playerTypeText.setText("Volume");
                }
                
                Handler handler2 = new Handler();
                
                // Each key press schedules its own hide task for three seconds later, so repeated
                // presses queue several of them.
                handler2.postDelayed(new HideVolumeTask(this), 3000);
                
                return true;
                
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                progressBar.setVisibility(View.VISIBLE);
                playerTypeText.setVisibility(View.VISIBLE);
                percentageText.setVisibility(View.VISIBLE);
                
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                int index2 = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // At step 0 the text and bar are set straight to 0 %. Other steps use the same
                // percentage formula as volume up.
                if (index2 == 0)
                {
                    playerTypeText.setText("Volume");
                    percentageText.setText("0 %");
                    progressBar.setProgress(0);
                }
                else
                {
                    progressBar.setProgress((int)(100.0 * index2 / playerManager.maxVolume));
                    percentageText.setText(((int)(100.0 * index2 / playerManager.maxVolume)) + " %");
                    playerTypeText.setText("Volume");
                }
                
                Handler handler = new Handler();
                
                handler.postDelayed(new HideVolumeTask(this), 3000);
                
                return true;
                
            
            default:
                break;
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    // Handles audio focus when playing a sound file
    public final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener()
    {
        // Every kind of focus loss makes the same setPlayWhenReady(false) call, including the can-duck case.
        // Gaining focus makes no call.
        @Override public void onAudioFocusChange(int focusChange)
        {
            switch (focusChange)
            {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (playerManager != null)
                    {
                        playerManager.player.setPlayWhenReady(false);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (playerManager != null)
                    {
                        playerManager.player.setPlayWhenReady(false);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (playerManager == null)
                    {
                    }
                    else
                    {
                        playerManager.player.setPlayWhenReady(false);
                    }
                    break;
            }
        }
    };

    @Override
    public void onPause()
    {
        super.onPause();
        // Only clears play-when-ready, so the loaded media and position stay in place for
        // onResume.
        if (playerManager != null && playerManager.player != null)
        {
            playerManager.player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                         | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                         | View.SYSTEM_UI_FLAG_FULLSCREEN
                                         | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                         | View.SYSTEM_UI_FLAG_LOW_PROFILE
                                         | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Resumes playback and sets the immersive, no-navigation flags again each time the screen
        // comes back.
        if (playerManager != null)
        {
            playerManager.player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Calls prepare again because onStop may have stopped the player, then starts playback.
        if (playerManager != null)
        {
            playerManager.player.prepare();
            playerManager.player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // stop frees the decoders but keeps the file and its position, which onStart prepares
        // again. release is left to onBackPressed and onDestroy, after which player is null.
        if (Util.SDK_INT >= 24 && playerManager.player != null)
        {
            playerManager.player.stop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the same immersive flags as onResume whenever window focus changes.
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                         | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                         | View.SYSTEM_UI_FLAG_FULLSCREEN
                                         | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                         | View.SYSTEM_UI_FLAG_LOW_PROFILE
                                         | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Called by the playlist adapter with the tapped row's index and file path. It moves the
     * controller to that index, prepares the new file and hides the progress overlay.
     */
    @Override
    public void onItemSelected(int pos, String path)
    {
        playerManager.currentIndex = pos;
        playerManager.currentDataSource = playerManager.createDataSource(Uri.fromFile(new File(path)));
        playerManager.player.prepare(playerManager.currentDataSource);
        ((VideoActivity) playerManager.activity).setProgressVisible(false);
    }

    public void openFloatingWindow()
    {
        // Assumes the application class is AnalyticsApplication. The cast throws
        // ClassCastException otherwise.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        application.handler = handler;
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("ListOfVideo", videoNames);
        bundle.putStringArrayList("Dura", durations);
        bundle.putStringArrayList("List", nameList);
        bundle.putInt("Position_list", playerManager.currentIndex);
        bundle.putString("Videopath", playerManager.currentPath());

        Toast.makeText(context, "HEllo", Toast.LENGTH_SHORT).show();
        // The position is committed to preferences before the service starts.
        prefsEditor.putInt("VideoCurrentPosition", playerManager.currentPosition());
        int currentPosition =  playerManager.currentPosition();
        prefsEditor.commit();

        // Explicit package plus custom action, so only this app's service can receive the intent.
        // Its "bundle" extra is what onCreate's code-87 branch reads.
        Intent intent = new Intent("intent.action.FLOATING_VIDEO_SERVICE");
        intent.setPackage(getPackageName());
        intent.putExtra("bundle", bundle);
        startService(intent);
        // Running the back path saves the recent entry, releases this screen's player and finishes
        // the activity, handing playback over to the floating service.
        onBackPressed();
    }

}
