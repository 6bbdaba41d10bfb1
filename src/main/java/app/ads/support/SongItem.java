package app.ads.support;

/**
 * A song the video uses: its audio file path, its file name for the song list, and its length
 * in milliseconds.
 */
public class SongItem {
    public String path;
    public String displayName;
    public int duration;
}
