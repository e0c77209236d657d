/*
 * Carries one song from the audio scan to the music tab and its players. The scan leaves albumArt
 * null, so the players show their placeholder.
 */
package app.floating;

import java.io.Serializable;

/**
 * One scanned song: its MediaStore id, title, artist, file path and album art uri.
 */
public class MusicItem implements Serializable {
    public long id;
    public String title;
    public String artist;
    public String path;
    public String albumArt;

    public MusicItem(long id, String title, String artist, String path, String albumArt) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.path = path;
        this.albumArt = albumArt;
    }
}
