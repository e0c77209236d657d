/*
 * Orders strings alphabetically without regard to letter case, so "apple" sorts before "Banana".
 * Both arguments must be Strings or the cast throws ClassCastException.
 */
package app.floating;

import com.welvalix.hdvideoplayer.MusicPlayerActivity;

import java.util.Comparator;

public class CaseInsensitiveComparator implements Comparator {
    public CaseInsensitiveComparator(MusicPlayerActivity.MediaScanTask mediaScanTask) {
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return ((String) obj).compareToIgnoreCase((String) obj2);
    }
}
