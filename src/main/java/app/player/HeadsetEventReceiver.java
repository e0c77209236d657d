package app.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Allow to change music when notification is shown/heaset plug states are changed
 */
public class HeadsetEventReceiver extends BroadcastReceiver {

  public HeadsetEventReceiver(AudioFocusListener focusListener) {}

  @Override
  public void onReceive(Context context, Intent intent) {

    final String intentAction = intent.getAction();

    if (intentAction == null) {
      return;
    }

    // Action strings are mapped to codes 0 to 5 for the second switch. Unknown actions get -1 and
    // do nothing.
    final int playerAction;

    switch (intentAction) {
      case "com.example.player.PREV":
        playerAction = 0;
        break;

      case "com.example.player.PLAYPAUSE":
        playerAction = 1;
        break;

      case "com.example.player.NEXT":
        playerAction = 2;
        break;

      case "android.bluetooth.device.action.ACL_DISCONNECTED":
        playerAction = 3;
        break;

      case "android.bluetooth.device.action.ACL_CONNECTED":
        playerAction = 4;
        break;

      case AudioManager.ACTION_HEADSET_PLUG:
        playerAction = 5;
        break;

      default:
        // Assign an unknown value
        playerAction = -1;
        break;
    }

    // Cases 0 to 4 rely on musicService and notification already being set. Only case 5 checks
    // musicService for null.
    switch (playerAction) {

      // Play / pause
      case 1:
        // Every branch uses id 101, so notify and startForeground update one notification instead
        // of adding another.
        MusicFragment.notification.manager.notify(
                101, MusicFragment.notification.build());
        MusicFragment.togglePlayback();
        break;

      // Next
      case 2:
        // The track changes first, and the notification is rebuilt after.
        MusicFragment.musicService.playNext();
        MusicFragment.musicService.startForeground(
                101, MusicFragment.notification.build());
        break;

      // Previous
      case 0:
        MusicFragment.musicService.playPrevious();
        MusicFragment.musicService.startForeground(
                101, MusicFragment.notification.build());
        break;

      // Bluetooth disconnected
      case 3:
        // Pause player if playing and bluetooth is disconnected
        if (MusicFragment.musicService.isPlaying()) {
          MusicFragment.musicService.mediaPlayer.pause();
          MusicFragment.state = "pause";
          MusicFragment.updatePlayButton();
        }
        break;

      // Bluetooth connected
      case 4:
        // Play if paused and bluetooth is connected
        if (!MusicFragment.musicService.isPlaying()) {
          MusicFragment.musicService.mediaPlayer.start();
          MusicFragment.state = "play";
          MusicFragment.updatePlayButton();
        }
        break;

      // Headset plug state changed
      case 5:
        // Acts while a track is loaded, playing or paused.
        if (MusicFragment.musicService != null && MusicFragment.musicService.prepared) {
          // A missing extra gives -1, which matches neither case, so nothing happens.
          final int headphonesState = intent.getIntExtra("state", -1);
          switch (headphonesState) {

            case 0:
              // Pause if playing and headphones are unplugged
              MusicFragment.musicService.mediaPlayer.pause();
              MusicFragment.state = "pause";
              MusicFragment.updatePlayButton();
              break;

            case 1:
              // Play if paused and headphones are plugged
              if (!MusicFragment.musicService.isPlaying()) {
                MusicFragment.musicService.mediaPlayer.start();
                MusicFragment.state = "play";
                MusicFragment.updatePlayButton();
              }
              break;
          }
        }
        break;
    }
  }
}
