package app.ads.support;

/**
 * One entry of the "Top Free Apps" list: its name, its package (for the store page) and its icon
 * address.
 */
public class GiftApp {
    public String name;
    public String packageName;
    public String iconUrl;
}
