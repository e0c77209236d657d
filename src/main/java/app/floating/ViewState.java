package app.floating;

/**
 * Plain mutable holder whose fields start at zero or null until assigned.
 */
public class ViewState {
    public int count;
    public int level;
    public String summary;
    public String title;
    public int rank;
}
