/*
 * Handles the share entry of the sheet opened by MusicOptionClickListener, reaching the adapter
 * and the row position through parent.
 */
package app.library;

import android.view.View;

public class MusicShareOptionListener implements View.OnClickListener {

    public final MusicOptionClickListener parent;

    public MusicShareOptionListener(MusicOptionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        // Shares the tapped row, then closes the options sheet.
        parent.adapter.listener.shareItem(parent.position);
        parent.adapter.optionsSheet.dismiss();
    }
}
