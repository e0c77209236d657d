package app.playback;

import android.os.Handler;
import android.os.Message;

import com.welvalix.hdvideoplayer.DragHelper.MusicService;

/**
 * Posts a what=3 message to the service's progress handler about once per second while the service
 * reports prepared.
 */
public class PositionUpdater extends Thread {
    public final MusicService service;

    public PositionUpdater(MusicService service) {
        this.service = service;
    }

    public void run() {
        try {
            // Checked on every pass, so clearing prepared, or a new track's updater, ends the thread
            // after the current sleep. The handler is read once, as a track change clears it.
            while (service.prepared && service.progressThread == this) {
                Handler handler = service.progressHandler;
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                    Thread.sleep(1000);
                }
            }
        } catch (InterruptedException e) {
            e.getMessage();
        }
    }
}
