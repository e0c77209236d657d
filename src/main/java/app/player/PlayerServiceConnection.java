/*
 * ServiceConnection that, once MusicService is bound, stores the service in MusicFragment's static
 * field and gives it MusicFragment's song list. It then marks the fragment as bound and builds the
 * playback notification around the service. Static MusicFragment code reads these fields, so it
 * relies on onServiceConnected having run first.
 */
package app.player;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.welvalix.hdvideoplayer.DragHelper.MusicService;

import app.playback.MusicNotification;

@SuppressLint("NewApi")
public class PlayerServiceConnection implements ServiceConnection {

    public final MusicFragment player;

    public PlayerServiceConnection(MusicFragment player) {
        this.player = player;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        MusicService.LocalBinder binder = (MusicService.LocalBinder) service;
        // The binder is cast to MusicService.LocalBinder, so this connection only works with a
        // service bound in the same process.
        MusicFragment.musicService = binder.getService();
        // The service receives the same list object as musicList, not a copy, so changes to one
        // show in the other.
        MusicFragment.musicService.songs = MusicFragment.musicList;
        this.player.serviceBound = true;

        // The notification is built only after the service exists, because its constructor takes
        // the service.
        MusicFragment.notification = new MusicNotification(MusicFragment.musicService);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the service reference is cleared, so serviceBound and notification keep their old
        // values after the connection drops.
        MusicFragment.musicService = null;
    }
}
