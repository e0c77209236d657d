/*
 * Carries one scanned video between the media scan, the list adapters and the rename, delete and
 * favourite actions; being Serializable, it can be put into an Intent or Bundle.
 */
package app.floating;

import java.io.Serializable;

/**
 * One scanned video: its title (file name), path, folder name, size in KB and duration in ms.
 */
public class AudioItem implements Serializable {
    public String title;
    public String path;
    public String folder;
    /**
     * Kilobytes: the scan divides the byte size by 1024.
     */
    public float size;
    public long duration;

    public AudioItem(String title, String path, String folder, float size, long duration) {
        this.title = title;
        this.path = path;
        this.folder = folder;
        this.size = size;
        this.duration = duration;
    }
}
