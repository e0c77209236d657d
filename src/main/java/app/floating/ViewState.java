/*
 * Plain data holder for an id, duration, size, path and position, with no behavior.
 */
package app.floating;

public class ViewState {
    public int id;
    public int duration;
    public String size;
    public String path;
    public int position;
}
