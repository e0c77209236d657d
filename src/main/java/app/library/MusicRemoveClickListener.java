package app.library;

import android.view.View;

public class MusicRemoveClickListener implements View.OnClickListener {

    public final MusicListAdapter2 adapter;
    public final int position;

    public MusicRemoveClickListener(MusicListAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // onItemClick runs before onItemClickHandled, both for the same position.
        adapter.listener.onDeleteRequested(position);
        adapter.listener.onListEmptied();
    }
}
