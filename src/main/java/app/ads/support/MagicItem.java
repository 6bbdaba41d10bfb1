package app.ads.support;

/**
 * One magical template of a themes list (Gson model). name is the template zip URL, path the
 * preview mp4 URL, date "dd-MM-yyyy hh:mm:ss aa", spanCount the number of photos the template
 * needs, position the mp4 size and offset the zip size in bytes.
 */
public class MagicItem {
    public Integer id;
    public String name;
    public String path;
    public String title;
    public String thumbUrl;
    public String date;
    public Integer spanCount;
    public Integer position;
    public Integer offset;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getDateString() {
        return date;
    }

    public Integer getSpanCount() {
        return spanCount;
    }

    public Integer getPosition() {
        return position;
    }

    public Integer getOffset() {
        return offset;
    }
}
