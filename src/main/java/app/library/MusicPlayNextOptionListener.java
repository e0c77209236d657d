package app.library;

import android.view.View;

public class MusicPlayNextOptionListener implements View.OnClickListener {

    public final MusicOptionClickListener parent;

    public MusicPlayNextOptionListener(MusicOptionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        // Queues the tapped row to play next, then closes the options sheet.
        parent.adapter.listener.playNext(parent.position);
        parent.adapter.optionsSheet.dismiss();
    }
}
