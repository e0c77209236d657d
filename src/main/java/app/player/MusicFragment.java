/*
 * Runs the music list screen and its mini-player. onStart binds and starts MusicService;
 * onViewCreated lists the song names through MusicListAdapter2. When a song is picked, onItemClick
 * sets the index and onItemClickHandled requests audio focus, loads the track and shows the
 * mini-player and the foreground notification (id 101). Playback state is kept in static fields
 * (state, musicService, playList, names, currentIndex), which the static helpers share, and those
 * helpers need musicService, notification and the views to be set. playList and names stay
 * parallel by index, and moves and removals keep musicService.currentIndex on the playing song.
 */
package app.player;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvalix.hdvideoplayer.DragHelper.MusicService;
import com.welvalix.hdvideoplayer.MPlayerActivity;
import com.welvalix.hdvideoplayer.MusicPlayerActivity;
import com.welvalix.hdvideoplayer.R;

import androidx.recyclerview.widget.ItemTouchHelper;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.floating.MusicItem;
import app.library.MusicListAdapter;
import app.library.MusicListAdapter2;
import app.playback.MusicNotification;
import app.playback.SwipeItemCallback;
import app.playback.ViewHolderCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicFragment  extends Fragment  implements MusicListAdapter2.MusicListListener,
        View.OnClickListener,
        ViewHolderCallback,
        MusicListAdapter.MusicListener, AudioManager.OnAudioFocusChangeListener {

    public RecyclerView allMusicList, bottomList ;
    public static AudioManager audioManager;
    public ImageView listMini,miniImage,cancelMini,dialogCancel;
    public static ImageView playPauseMini;
    public static LinearLayout miniPlayer;
    public Bundle bundle;
    public TextView noSongsText;
    public static TextView durationMini,titleMini;
    public static RecyclerView.LayoutManager layoutManager;
    public ItemTouchHelper itemTouchHelper;
    public static MusicService musicService;
    /**
     * onPause sets stopped and onResume clears it; resumeAfterFocus is only ever cleared.
     */
    public boolean serviceBound,stopped=false,resumeAfterFocus=false;
    public Intent serviceIntentRef;
    public BottomSheetDialog bottomSheet;
    public static PendingIntent serviceIntent;
    public static HeadsetEventReceiver receiver;
    public static MusicNotification notification;
    public static ArrayList<MusicItem> musicList,playList;
    public static MusicListAdapter2 songAdapter;
    public static MusicListAdapter listAdapter;
    public static Context context;
    /**
     * currentIndex mirrors musicService.currentIndex. audioFocusState is 0 without focus and
     * focusGrantedState once focus is granted.
     */
    public static int currentIndex,audioFocusState = 0;

    /**
     * Row titles for MusicListAdapter2, kept at the same indices as playList.
     */
    public static List<String> names = new ArrayList<>();
    /**
     * state holds "play" or "pause", and updatePlayButton compares it ignoring case.
     */
    public static String state="",mode="";
    public static MusicPlayerActivity activity;
    public ServiceConnection serviceConnection = new PlayerServiceConnection(this);
    /**
     * Audio focus is both requested and abandoned with this listener, not with the fragment's own
     * onAudioFocusChange.
     */
    public static final AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener();
    public static int focusGrantedState=2;
    public static boolean focusPending;



    public MusicFragment(ArrayList<MusicItem> songList, List<String> name, MusicPlayerActivity playerActivity) {
        musicList = songList;
        // Both fields point to one list, so edits through either name change the other.
        playList = musicList;
        names = name;
        activity = playerActivity;
    }

    /**
     * The system makes a fragment anew with this constructor when it restores its activity; the
     * static lists keep what the last instance set.
     */
    public MusicFragment() {
    }

    public static void reset(){

    }

    /**
     * Shows the pause icon while state is "play" and the play icon otherwise; playPauseMini must
     * already be set by onViewCreated.
     */
    public static void updatePlayButton(){
        if(state.equalsIgnoreCase("play")){
            playPauseMini.setImageResource(R.drawable.ic_pause);
        }else{
            playPauseMini.setImageResource(R.drawable.ic_baseline_play_circle_outline_24);
        }
    }


    /**
     * The service stays in the foreground, and notification 101 is posted again, built after state
     * has become "pause".
     */
    public static  void pausePlayback() {
        state="pause";
        updatePlayButton();
        musicService.mediaPlayer.pause();
        musicService.startForeground(101,notification.build());
    }





    /**
     * When pausing, stopForeground(false) drops foreground status but keeps the notification,
     * which is then posted again under the same id 101.
     */
    public static void togglePlayback(){
        if(musicService.isPlaying()){

            musicService.mediaPlayer.pause();
            state="pause";
            updatePlayButton();
            playPauseMini.setImageResource(R.drawable.ic_baseline_play_circle_outline_24);

            musicService.stopForeground(false);
            notification.manager.notify(101,notification.build());
        }else{
            state="play";
            updatePlayButton();

            musicService.mediaPlayer.start();
            playPauseMini.setImageResource(R.drawable.ic_pause);
            // Playing again takes the foreground back, with the notification redrawn as playing.
            musicService.startForeground(101,notification.build());
        }
    }

    /**
     * The positive button hands pos to DeleteFileListener; the negative button only dismisses the
     * dialog.
     */
    public static void showDeleteDialog(Context context, int pos) {
        final Context ctx = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        final AlertDialog alert = builder.create();
        alert.setTitle("DELETE");
        // set the dialog message
        alert.setMessage("Are you sure you want to delete this item");
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DeleteFileListener(ctx, pos, alert));
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DismissDialogListener(alert));
        alert.show();
    }





    /**
     * With true, a new receiver is made each call and registered for the three player actions,
     * Bluetooth connect/disconnect and headset plug, and any failure is only printed. With false,
     * it unregisters only when both musicService and receiver are set, and it catches the
     * IllegalArgumentException that comes from a receiver that is not registered. The static
     * context comes from onCreateView, so that must run first.
     */
    public static void setReceiverRegistered(boolean registered) {
        if (registered) {
            receiver = new HeadsetEventReceiver(null);
            final IntentFilter filter = new IntentFilter();
            filter.addAction("com.example.player.PREV");
            filter.addAction("com.example.player.PLAYPAUSE");
            filter.addAction("com.example.player.NEXT");
            filter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
            filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
            filter.addAction("android.intent.action.HEADSET_PLUG");
            try {
                context.registerReceiver(receiver, filter);
            }catch (Exception e){
                e.printStackTrace();
            }

        } else {
            if(musicService!=null) {
                if (receiver != null) {
                    try {
                        context.unregisterReceiver(receiver);

                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Moves the song at position to index target of the queue and of the rows (names), so both stay
     * parallel; both indices follow the playing song.
     */
    public static void moveSong(int position, int target) {
        // The playing item is kept before the move so its new index can be found afterwards.
        MusicItem playing = playList.get(musicService.currentIndex);
        // Remove then insert leaves the size unchanged; target is an index in the list without the
        // moved item.
        playList.add(target, playList.remove(position));
        names.add(target, names.remove(position));
        // Example: [A,B,C,D] with B playing (1) and moveSong(3,0) gives [D,A,B,C], so the index
        // becomes 2. indexOf returns the first equal item.
        currentIndex = musicService.currentIndex = playList.indexOf(playing);
        songAdapter.notifyDataSetChanged();
    }

    /**
     * Drops the song at position from the queue and from the rows; the service's index stays on the
     * playing song, or on the new last one when the last song goes.
     */
    public static void removeSong(int position) {
        names.remove(position);
        playList.remove(position);
        // Example: [A,B,C] with index 2, removing 0 gives [B,C] and index 1. Removing the playing
        // last song, index 2 with new size 2, also gives 1. Removing the playing song from the
        // middle leaves the index on the song that followed it.
        if (position < musicService.currentIndex || musicService.currentIndex == playList.size()) {
            musicService.currentIndex--;
        }
        musicService.songs = playList;
        songAdapter.notifyDataSetChanged();
    }

    /**
     * Posts notification 101 again, built anew.
     */
    public static void refreshNotification() {
        notification.manager.notify(101, notification.build());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A restored fragment had no constructor arguments; its host is the activity it joins.
        activity = (MusicPlayerActivity) context;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_music, container, false);
        // These statics are shared with the static helpers, so they are only usable once a view
        // has been created.
        context = container.getContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service was started too, so it goes on playing without this fragment's binding.
        if (serviceIntentRef != null) {
            context.unbindService(serviceConnection);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopped=true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(stopped){
            stopped=false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The intent is kept, so binding and starting happen once for each fragment instance.
        if(serviceIntentRef==null){
            serviceIntentRef = new Intent(activity,MusicService.class);
            serviceIntentRef.setAction("1020");

            // Binding gives access to the service, and starting it as well keeps it alive after
            // the binding ends in onDestroy. The same intent then backs the PendingIntent with
            // request code 1020.
            context.bindService(serviceIntentRef, serviceConnection, Context.BIND_AUTO_CREATE);
            context.startService(serviceIntentRef);
            serviceIntent = PendingIntent.getService(activity, 1020, serviceIntentRef, 0);

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        allMusicList=view.findViewById(R.id.recycle_all_music);
        listMini = view.findViewById(R.id.list_mini);
        miniImage=view.findViewById(R.id.img_music_mini);

        playPauseMini = view.findViewById(R.id.music_play_mini);
        cancelMini = view.findViewById(R.id.cancel_music_mini);
        bottomList = view.findViewById(R.id.recycle_btm_music);
        miniPlayer = view.findViewById(R.id.ll_music_main);
        durationMini = view.findViewById(R.id.music_mini_duration);
        titleMini=view.findViewById(R.id.music_name_mini);
        // The mini-player stays hidden until onItemClickHandled shows it for a chosen song.
        miniPlayer.setVisibility(View.GONE);

        // The adapter lists names, not MusicItems, so names must match playList by index.
        songAdapter = new MusicListAdapter2(context,names,this);
        allMusicList.setAdapter(songAdapter);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        allMusicList.setLayoutManager(layoutManager);
        songAdapter.listener = this;


        cancelMini.setOnClickListener(this);
        playPauseMini.setOnClickListener(this);
        listMini.setOnClickListener(this);
        miniPlayer.setOnClickListener(this);

    }

    @Override
    public void onAudioFocusChange(int i) {

        // Focus gain and can-duck loss both start playback and show the playing state; permanent
        // and transient loss both pause.
        switch (i) {

            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                musicService.mediaPlayer.start();
                state="play";
                updatePlayButton();

                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // MUST STOP PLAYBACK

                musicService.mediaPlayer.pause();
                state="pause";
                updatePlayButton();

                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // PAUSE THE PLAYBACK
                musicService.mediaPlayer.pause();
                state="pause";
                updatePlayButton();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // keep playing
                musicService.mediaPlayer.start();
                state="play";
                updatePlayButton();

                break;
        }
    }

    @Override
    public void onClick( View view) {
        switch (view.getId()){
            case R.id.list_mini:
                // A new bottom sheet is built on each click. It shows the queue size and
                // listAdapter, scrolls to currentIndex and gets a new ItemTouchHelper, which
                // bind() then drags with.
                bottomSheet = new BottomSheetDialog(context,R.style.BottomSheetDialogTheme);
                View viewSheet = LayoutInflater.from(context).inflate(R.layout.bottom_music_dialog, null);
                noSongsText = viewSheet.findViewById(R.id.btm_no_songs);
                dialogCancel = viewSheet.findViewById(R.id.btm_cancel_music);
                bottomSheet.setContentView(viewSheet);
                bottomSheet.show();
                bottomSheet.setCanceledOnTouchOutside(true);
                // The count is shown as a bare number.
                noSongsText.setText(""+playList.size());
                dialogCancel.setOnClickListener(this);

                bottomList = viewSheet.findViewById(R.id.recycle_btm_music);
                bottomList.setAdapter(listAdapter);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false);
                bottomList.setLayoutManager(linearLayoutManager);

                linearLayoutManager.scrollToPosition(currentIndex);
                SwipeItemCallback callback = new SwipeItemCallback(listAdapter);
                itemTouchHelper = new ItemTouchHelper(callback);
                itemTouchHelper.attachToRecyclerView(bottomList);


                break;

            case R.id.ll_music_main:
                // Passes the shown title, the whole playList (an ArrayList, so Serializable) and
                // whether the service is playing on to MPlayerActivity.
                bundle = new Bundle();
                bundle.putString("name", titleMini.getText().toString());
                bundle.putSerializable("music", playList);
                bundle.putBoolean("player",musicService.isPlaying());

                Intent update = new Intent(activity, MPlayerActivity.class);
                update.putExtra("bundle",bundle);

                startActivity(update);

                break;

            case R.id.cancel_music_mini:
                // Only a prepared player is stopped and released; the service's onCreate is then
                // called directly to set it up again. The mini-player is hidden in every case.
                if(musicService.prepared){
                    musicService.mediaPlayer.stop();
                    musicService.mediaPlayer.release();
                    // audioFocusState is reset only when abandoning focus is granted.
                    if (audioManager.abandonAudioFocus(focusListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        audioFocusState = 0;
                    }
                    musicService.mediaPlayer=null;
                    musicService.prepared=false;
                    musicService.onCreate();


                }
                miniPlayer.setVisibility(View.GONE);

                break;
            case R.id.music_play_mini:
                togglePlayback();
                break;

            case R.id.btm_cancel_music:
                bottomSheet.dismiss();
                break;



        }
    }

    @Override
    public void addToQueue(int position) {
        // While playList and musicList are the same list, this moves the item to the end: [A,B,C]
        // with position 0 becomes [B,C,A].
        moveSong(position, playList.size() - 1);
        // The service is pointed at playList, so it plays the reordered queue.
        musicService.songs= playList;
    }

    @Override
    public void onItemClick(int position) {
        // onItemClickHandled reads currentIndex, so this has to run first for the same pick.
        currentIndex = position;
        musicService.currentIndex = position;
    }

    @Override
    public void onItemClickHandled() {
        state="play";
        miniPlayer.setVisibility(View.VISIBLE);
        playPauseMini.setImageResource(R.drawable.ic_pause);
        // Requests full, lasting focus on the music stream; audioFocusState records the outcome.
        int result = audioManager.requestAudioFocus(focusListener,AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusState=focusGrantedState;
        } else {
            audioFocusState = 0;
        }

        // albumArt is a file path; a null path gets the placeholder, and a file that cannot be
        // decoded gives a null bitmap, which leaves the image empty.
        String imageUri = musicList.get(currentIndex).albumArt;
        if (imageUri == null) {
            miniImage.setImageResource(R.drawable.background_textview_videolist);
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(imageUri);
            miniImage.setImageBitmap(bitmap);
        }

        // The queue adapter is made again on each pick over playList, with clear events passed
        // through ItemClearForwarder.
        listAdapter = new MusicListAdapter(context, playList,new ItemClearForwarder(this),this);
        // The track is loaded before the foreground notification is built.
        musicService.loadTrack();
        titleMini.setText(musicList.get(currentIndex).title);
        musicService.startForeground(101, notification.build());
        if (resumeAfterFocus) {
            resumeAfterFocus = false;
        }

    }





    @Override
    public void deleteItem(int position) {
        showDeleteDialog(activity, position);
    }

    @Override
    public void shareItem(int position) {
        // The URI comes from the FileProvider with authority packageName + ".provider", and the
        // read-permission flag lets the chosen app open it.
        Uri newUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(playList.get(position).path));
        Intent setIntent = new Intent(Intent.ACTION_SEND);
        setIntent.setType("audio/*");
        setIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        setIntent.putExtra(Intent.EXTRA_STREAM, newUri);
        startActivity(Intent.createChooser(setIntent, "Share Sound File"));
    }

    @Override
    public void playNext(int position) {
        // Moves the chosen song right after the current track, wherever it sat.
        int playing = musicService.currentIndex;
        // Example: with song 2 playing, position 5 goes to 3, right after it. Position 0 goes to
        // 2: removing it first shifts the playing song to 1, so the moved song lands right after
        // it. Position 2 itself stays where it is.
        moveSong(position, position > playing ? playing + 1 : playing);
        Toast.makeText(activity,"add to succesfull",Toast.LENGTH_SHORT).show();
        musicService.songs = playList;
    }

    @Override
    public void onCancelPlay(int position) {
        removeSong(position);
        // The range notice is followed by a full refresh, which redraws every row.
        listAdapter.notifyItemRangeRemoved(position, 1);
        listAdapter.notifyDataSetChanged();
        playList.size();
        musicList.size();
    }

    @Override
    public void onReorder( ArrayList<MusicItem> songs, int i) {
        // The adapter reordered the queue itself; the rows follow it.
        playList = songs;
        names.clear();
        for (MusicItem song : songs) {
            names.add(song.title);
        }
        songAdapter.notifyDataSetChanged();
        musicService.setPosition(i);
    }

    @Override
    public void bind( RecyclerView.ViewHolder viewHolder) {
        // start dragging the given item
        itemTouchHelper.startDrag(viewHolder);
    }

}
