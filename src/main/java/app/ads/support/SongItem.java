package app.ads.support;

/**
 * A song the video uses: its audio file path, titles for the lists, and its length in
 * milliseconds.
 */
public class SongItem {
    public String path;
    public String title;
    public String displayName;
    public int duration;
}
