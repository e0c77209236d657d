/*
 * Audio focus callback that turns each focus change into a shared state in MusicFragment and then
 * applies it to the service's MediaPlayer. A full or transient loss pauses playback, a duckable
 * loss drops the volume to 20%, and a gain restores full volume. If a transient loss interrupted
 * playback, the next non-paused state restarts it.
 */
package app.player;

import android.annotation.SuppressLint;
import android.media.AudioManager;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener{

  @SuppressLint("SwitchIntDef")
  @Override
  public void onAudioFocusChange(final int focusChange) {

    // The state uses 0 for paused, 1 for ducked and focusGrantedState for full focus. Other focus
    // codes leave the previous state as it is.
    switch (focusChange) {

      case AudioManager.AUDIOFOCUS_GAIN:
        MusicFragment.audioFocusState = MusicFragment.focusGrantedState;
        break;

      case AudioManager.AUDIOFOCUS_LOSS:
        MusicFragment.audioFocusState = 0;
        break;

      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        MusicFragment.audioFocusState = 0;
        // Records whether audio was playing when focus was lost for a while, so playback can
        // resume once focus returns.
        MusicFragment.focusPending = MusicFragment.musicService.isPlaying();
        break;

      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
        MusicFragment.audioFocusState = 1;
        break;
    }

    // Without a player nothing is applied, although the state changes above are still kept.
    if (MusicFragment.musicService.mediaPlayer != null) {
      if (MusicFragment.audioFocusState == 0) {
        MusicFragment.musicService.mediaPlayer.pause();
      } else {
        if (MusicFragment.audioFocusState == 1) {
          MusicFragment.musicService.mediaPlayer.setVolume(0.2f, 0.2f);
        } else {
          MusicFragment.musicService.mediaPlayer.setVolume(1f, 1f);
        }
        // The restart happens after the volume is set, and the flag is cleared so that later focus
        // changes don't restart playback again.
        if (MusicFragment.focusPending) {
          MusicFragment.musicService.mediaPlayer.start();
          MusicFragment.focusPending = false;
        }
      }
    }
  }
}
