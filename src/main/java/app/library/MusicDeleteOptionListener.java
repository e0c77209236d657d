package app.library;

import android.view.View;

public class MusicDeleteOptionListener implements View.OnClickListener {
    public final MusicOptionClickListener parent;

    public MusicDeleteOptionListener(MusicOptionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        // Acts on the tapped row, then closes the options sheet.
        parent.adapter.listener.deleteItem(parent.position);
        parent.adapter.optionsSheet.dismiss();
    }
}
