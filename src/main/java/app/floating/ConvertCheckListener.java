/*
 * Persists the checkbox state on every change through the activity's shared preferences editor.
 */
package app.floating;

import android.widget.CompoundButton;

import com.welvalix.hdvideoplayer.VideoActivity;

/**
 * Stores the option panel's convert checkbox in the "VideoApp" preferences, with a synchronous
 * commit like the audio-only checkbox beside it.
 */
public class ConvertCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final VideoActivity activity;

    public ConvertCheckListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.prefsEditor.putBoolean("ConvertToFloating", isChecked);
        // commit() writes before returning, so the stored value is current as soon as this
        // callback ends.
        activity.prefsEditor.commit();
    }
}
