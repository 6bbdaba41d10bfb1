package app.ads.support;

/**
 * The "new" badge state of one magical template, keyed by its id and preview path; stored as
 * JSON by ScheduleUtils.
 */
public class ItemStatus {
    public Integer id;
    public boolean isNew;
    public String path;
}
