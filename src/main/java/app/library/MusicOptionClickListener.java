/*
 * Opens a bottom-sheet menu for one song of a MusicListAdapter2 and wires its five entries. Each
 * entry listener gets this object and reads the adapter and the row position from it.
 */
package app.library;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.welvalix.hdvideoplayer.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class MusicOptionClickListener implements View.OnClickListener {
    public final MusicListAdapter2 adapter;
    public final int position;

    public MusicOptionClickListener(MusicListAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Replaces adapter.optionsSheet on every tap, so the entry listeners dismiss the sheet
        // shown last.
        adapter.optionsSheet = new BottomSheetDialog(adapter.context, R.style.BottomSheetDialogTheme);
        // Inflated with no parent because the dialog supplies the container when setContentView
        // runs.
        @SuppressLint("InflateParams") View sheetView = adapter.inflater.inflate(R.layout.music_btm_option_dialog, null);
        adapter.optionsSheet.setContentView(sheetView);
        adapter.optionsSheet.show();


        TextView nameView = sheetView.findViewById(R.id.ll_name);
        nameView.setTypeface(adapter.typeface);
        // titles is indexed by the same position as the tapped row.
        nameView.setText(adapter.titles.get(position));
        sheetView.findViewById(R.id.ll_delete).setOnClickListener(new MusicDeleteOptionListener(this));

        sheetView.findViewById(R.id.ll_share).setOnClickListener(new MusicShareOptionListener(this));

        sheetView.findViewById(R.id.ll_cancel).setOnClickListener(new MusicCancelOptionListener(this));

        sheetView.findViewById(R.id.ll_next).setOnClickListener(new MusicPlayNextOptionListener(this));

        sheetView.findViewById(R.id.ll_add_to_queue).setOnClickListener(new MusicQueueOptionListener(this));
    }
}
