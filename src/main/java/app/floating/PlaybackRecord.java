/*
 * Holds a name and a timestamp; the constructor's label and value arguments are not stored.
 */
package app.floating;

public class PlaybackRecord {
    public String name;
    public Long timestamp;

    public PlaybackRecord(String name, String label, long timestamp, float value) {
        this.name = name;
        this.timestamp = timestamp;
    }
}
