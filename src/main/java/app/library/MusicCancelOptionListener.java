/*
 * Closes the options sheet that the parent MusicOptionClickListener opened, leaving the song
 * untouched.
 */
package app.library;

import android.view.View;

public class MusicCancelOptionListener implements View.OnClickListener {

    public final MusicOptionClickListener parent;

    public MusicCancelOptionListener(MusicOptionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.adapter.optionsSheet.dismiss();
    }
}
