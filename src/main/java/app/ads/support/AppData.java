package app.ads.support;

import java.util.ArrayList;

/**
 * The magical screens' shared lists: magicItems holds the templates of the list last loaded
 * (trending grid, theme grid or pager); the other lists are emptied by those screens on each load.
 */
public final class AppData {
    public static ArrayList<MagicItem> magicItems = new ArrayList<>();

    /** Emptied by MagicMainActivity2 on each trending load. */
    public static ArrayList<MagicItem> themeItems, categoryItems, favoriteItems, recentItems, savedItems;
    /** Emptied by MagicTheme2Activity on each theme load. */
    public static ArrayList<MagicItem> firstList, secondList, thirdList, fourthList, fifthList;
    /** Emptied by MagicViewPagerActivity on each load (with categoryItems). */
    public static ArrayList<MagicItem> trendingItems, latestItems, popularItems, searchItems;

    private AppData() {
    }
}
