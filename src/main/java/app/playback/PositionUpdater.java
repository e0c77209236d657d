package app.playback;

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
            // Checked on every pass, so clearing prepared ends the thread after the current sleep.
            while (service.prepared) {
                if (service.progressHandler != null) {
                    Message msg = new Message();
                    msg.what = 3;
                    service.progressHandler.sendMessage(msg);
                    Thread.sleep(1000);
                }
            }
        } catch (InterruptedException e) {
            e.getMessage();
        }
    }
}
