/*
 * Builds the notification MusicService shows during music playback. The constructor registers the
 * channel, and build() reads the service's current title and artist and the mini player's state.
 * Each button is a broadcast PendingIntent, so pressing it sends an intent rather than calling the
 * service. build() must be called again after a song or state change for the notification to show
 * it.
 */
package app.playback;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.welvalix.hdvideoplayer.DragHelper.MusicService;
import com.welvalix.hdvideoplayer.R;

import app.player.MusicFragment;

/**
 * The playback notification of MusicService: the song's title and artist with previous,
 * play/pause and next buttons, which broadcast the actions HeadsetEventReceiver handles.
 */
public class MusicNotification {
    /**
     * The channel id shared by the channel created here and every notification built.
     */
    public static final String CHANNEL_ID = "music_playback";

    public final MusicService service;
    public final NotificationManager manager;

    public MusicNotification(MusicService service) {
        this.service = service;
        manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8.0 (API 26); earlier versions ignore the
        // channel id and need no setup. Low importance shows the notification without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Music", NotificationManager.IMPORTANCE_LOW));
        }
    }

    public PendingIntent action(int requestCode, String action) {
        // Each button gets its own request code and action. FLAG_UPDATE_CURRENT reuses a matching
        // PendingIntent and replaces its extras instead of creating another.
        return PendingIntent.getBroadcast(service, requestCode, new Intent(action), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public Notification build() {
        // The middle button follows the mini player's: pause while the state is "play", else play.
        boolean playing = MusicFragment.state.equalsIgnoreCase("play");
        // setOnlyAlertOnce stops rebuilds after each state change from alerting again. The compact
        // view shows all three actions by their indices 0, 1 and 2, in the order they were added.
        return new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_baseline_play_circle_outline_24)
                .setContentTitle(service.currentTitle)
                .setContentText(service.currentArtist)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .addAction(android.R.drawable.ic_media_previous, "Previous", action(0, "com.example.player.PREV"))
                .addAction(playing ? R.drawable.ic_pause : R.drawable.ic_baseline_play_circle_outline_24,
                        playing ? "Pause" : "Play", action(1, "com.example.player.PLAYPAUSE"))
                .addAction(android.R.drawable.ic_media_next, "Next", action(2, "com.example.player.NEXT"))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 1, 2))
                .build();
    }
}
