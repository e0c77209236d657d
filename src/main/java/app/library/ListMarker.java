package app.library;

import android.content.Intent;

/**
 * The screen that lists the folders: FolderClickListener opens a folder through it.
 */
public interface ListMarker {
    void startActivity(Intent intent);
}
