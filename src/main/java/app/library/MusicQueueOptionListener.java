package app.library;

import android.view.View;

public class MusicQueueOptionListener implements View.OnClickListener {

    public final MusicOptionClickListener parent;

    public MusicQueueOptionListener(MusicOptionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        // Adds the tapped row to the queue, then closes the options sheet.
        parent.adapter.listener.addToQueue(parent.position);
        parent.adapter.optionsSheet.dismiss();
    }
}
