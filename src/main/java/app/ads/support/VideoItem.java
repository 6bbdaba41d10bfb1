package app.ads.support;

/**
 * One saved video of My creations, read from the media store.
 */
public class VideoItem {
    /** Length in ms. */
    public long duration;
    public String path;
    public String title;
    public long dateTaken;
}
