/*
 * Turns each progress tick from the music service into UI updates. It writes elapsed and total
 * time into MusicFragment's mini duration view and copies the service's current index to
 * MusicFragment. It then sends a local "musicupdates" broadcast carrying position, duration,
 * title, artist and index. PositionUpdater posts these ticks about once a second, with what set to
 * 3.
 */
package app.playback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvalix.hdvideoplayer.DragHelper.MusicService;
import com.welvalix.hdvideoplayer.MPlayerActivity;

import app.player.MusicFragment;

public class PlaybackHandler extends Handler
{
    public final MusicService service;

    public PlaybackHandler(MusicService service)
    {
        this.service=service;
    }

    /**
     * Messages with any other what value are ignored, and a tick that arrives while mediaPlayer is
     * null does nothing.
     */
    public void handleMessage(Message msg){
        switch (msg.what) {
            case 3:
                if (service.mediaPlayer != null) {
                    int mCDuration = service.mediaPlayer.getCurrentPosition();
                    int mDuration = service.mediaPlayer.getDuration();
                    // The player reports milliseconds, so both times are divided by 1000 before
                    // formatting; 65400 ms becomes 65 seconds.
                    MusicFragment.durationMini.setText(MPlayerActivity.formatTime(mCDuration / 1000) + "/" + MPlayerActivity.formatTime(mDuration / 1000));
                    String mName = service.currentTitle;
                    String mArtist = service.currentArtist;
                    MusicFragment.currentIndex=service.currentIndex;
                    Intent intent = new Intent("musicupdates");
                    Bundle dBundle = new Bundle();
                    dBundle.putInt("cdura", mCDuration);
                    dBundle.putInt("dura", mDuration);
                    dBundle.putString("name", mName);
                    dBundle.putString("artist", mArtist);
                    dBundle.putInt("index", MusicFragment.currentIndex);
                    intent.putExtra("duration", dBundle);
                    LocalBroadcastManager.getInstance(MusicFragment.context).sendBroadcast(intent);
                }
                break;
        }
    }
}
