/*
 * Handler for MusicPlayerActivity that starts SaveStatusActivity when it receives message code
 * 1113, which InterstitialAdCallback sends after an ad is closed. Any other code is ignored. It
 * uses the no-argument Handler constructor, so it runs on the looper of the thread that created
 * it.
 */
package app.floating;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.welvalix.hdvideoplayer.MusicPlayerActivity;
import com.welvalix.hdvideoplayer.SaveStatusActivity;

public class SaveStatusHandler extends Handler {
    public final MusicPlayerActivity activity;

    public SaveStatusHandler(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1113) {
            Intent intent = new Intent(activity, SaveStatusActivity.class);
            activity.startActivity(intent);
        }
    }
}
