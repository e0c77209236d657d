// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), for builds and runs without it:
// no ad is ever loaded or shown; a load request reports "no fill" to its listener.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Where a native ad's image or video goes; here it stays empty. */
public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
