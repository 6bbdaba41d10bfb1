/*
 * Robolectric tests of the browsing screens against the local content server: the home trending
 * grid, a category's theme grid, the category pager, and "new" badges under another default
 * locale. setUp starts the server, selects Trending and saves the date from which the "new" window
 * counts. shownItems lays a list out and reads each row's title and badge, and tapAndAnimate waits
 * out a tap's animation. Each tap is then checked by the preview activity it starts and by the
 * values it leaves on MagicMyApplication.instance.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.ads.support.AppStorage;
import app.ads.support.ScheduleUtils;
import contentserver.ContentServer;
import mv.mvbit.mvmaster.videostatusmaker.MagicMyApplication;
import mv.mvbit.mvmaster.videostatusmaker.R;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class MagicBrowseTest {

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        // The selected category is set before AppStorage.refresh runs.
        AppStorage.selectedCategory = "Trending";
        AppStorage.refresh();
        // The "new" window starts at the saved date: 15-17 Dec 2026 holds trending items 1 and 2 and Friends' 9.
        ScheduleUtils.saveDate(RuntimeEnvironment.getApplication(),
                new SimpleDateFormat("dd-MM-yyyy", Locale.US).parse("15-12-2026"));
    }

    /** Lays the list out and returns, per item, its title and whether its "new" badge shows. */
    static List<String> shownItems(RecyclerView list) {
        // Waits for the adapter to hold at least one item loaded from the server.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000);
        // The list is measured and laid out by hand at 1080 by 4000, tall enough for every
        // expected row to become a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            boolean isNew = item.findViewById(R.id.txtNew).getVisibility() == View.VISIBLE;
            // A visible badge adds " (new)" to the title, so one string carries both facts.
            items.add(((TextView) item.findViewById(R.id.txtName)).getText() + (isNew ? " (new)" : ""));
        }
        return items;
    }

    /** Clicks the view and lets its 500 ms zoom or pulse run to its end callback. */
    static void tapAndAnimate(View view) {
        view.performClick();
        // 700 ms covers the 500 ms animation so its end callback, which starts the next screen,
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    @Test
    public void trendingGridShowsItemsWithNewBadgesAndTapOpensPreview() {
        MagicMainActivity2 main = Robolectric.buildActivity(MagicMainActivity2.class).setup().get();
        RecyclerView trending = main.findViewById(R.id.rvTrending);

        // Only the first two trending items fall inside the "new" window that setUp opened.
        assertEquals(List.of("Pink Hearts (new)", "Party Balloons (new)", "Best Pals"), shownItems(trending));

        // Child 2 is "Best Pals", the one trending item without a badge.
        tapAndAnimate(trending.getChildAt(2).findViewById(R.id.flMain));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MagicPreviewActivity.class.getName(), next.getComponent().getClassName());
        MagicMyApplication app = MagicMyApplication.instance;
        // ContentServer.start is called again here for its base address.
        String base = ContentServer.start();
        assertEquals(base + "/media/themes/pals.mp4", app.getPath());
        assertEquals(base + "/media/themes/pals.zip", app.getName());
        assertEquals("Best Pals", app.getTitle());
        assertEquals(4, app.getSpanCount());
        assertEquals(Integer.valueOf(3), app.getSortOrder());
        // The app is expected to hold the stub files' byte lengths, the mp4's under getPosition
        // and the zip's under getOffset.
        assertEquals(new File("stubs/server-data/media/themes/pals.mp4").length(), app.getPosition());
        assertEquals(new File("stubs/server-data/media/themes/pals.zip").length(), app.getOffset());
        // currentTitle is expected to hold the absolute path of AppStorage.zipFile.
        assertEquals(AppStorage.zipFile.getAbsolutePath(), MagicMyApplication.currentTitle);
    }

    @Test
    public void categoryTapOpensItsThemeGridWithNewBadges() {
        MagicMainActivity2 main = Robolectric.buildActivity(MagicMainActivity2.class).setup().get();
        RecyclerView categories = main.findViewById(R.id.rvCategory);
        Wait.until(() -> categories.getAdapter() != null, 10000);
        // A 300-pixel-high layout is enough to lay out the category row, whose child 2 is Friends.
        categories.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        categories.layout(0, 0, 1080, 300);

        tapAndAnimate(categories.getChildAt(2));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MagicTheme2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("Friends", AppStorage.selectedCategory);
        // Choosing Friends also points zipFile at its folder under .tempZIP.
        assertTrue(AppStorage.zipFile.getPath().endsWith(".tempZIP/Friends"));

        MagicTheme2Activity themes = Robolectric.buildActivity(MagicTheme2Activity.class, next).setup().get();
        assertEquals("Friends", ((TextView) themes.findViewById(R.id.txtCatName)).getText().toString());
        RecyclerView grid = themes.findViewById(R.id.rvCatWise);
        // Only Friends' item 9 falls inside the "new" window, so only Together has a badge.
        assertEquals(List.of("Together (new)", "Memories"), shownItems(grid));

        tapAndAnimate(grid.getChildAt(0).findViewById(R.id.flMain));
        assertEquals(MagicPreviewActivity.class.getName(),
                shadowOf(themes).getNextStartedActivity().getComponent().getClassName());
        // The tapped item's sort order is 9, matching Friends' new item.
        assertEquals(Integer.valueOf(9), MagicMyApplication.instance.getSortOrder());
        // getUrl holds the category name here.
        assertEquals("Friends", MagicMyApplication.instance.getUrl());
    }

    @Test
    public void newBadgesShowAlsoWhereTheDeviceLanguageHasOtherAmPmMarkers() {
        Locale device = Locale.getDefault();
        // Locale.CHINA uses other AM/PM markers than the US; the JVM-wide default is restored in
        // finally so later tests are unaffected.
        Locale.setDefault(Locale.CHINA);
        try {
            // Each screen's new item has a video path that no screen before it has marked.
            MagicMainActivity2.selectedName = "Friends";
            MagicMainActivity2.selectedUrl = MagicMainActivity2.GetTrendingUrl() + "4";
            MagicTheme2Activity themes = Robolectric.buildActivity(MagicTheme2Activity.class).setup().get();
            assertEquals(List.of("Together (new)", "Memories"), shownItems(themes.findViewById(R.id.rvCatWise)));
            MagicMainActivity2.selectedUrl = MagicMainActivity2.GetTrendingUrl() + "3";
            MagicViewPagerActivity pager = Robolectric.buildActivity(MagicViewPagerActivity.class).setup().get();
            // In the pager only the first row is checked for its badge.
            assertEquals("Cake Time (new)", shownItems(pager.findViewById(R.id.rvCatWise)).get(0));
            MagicMainActivity2 main = Robolectric.buildActivity(MagicMainActivity2.class).setup().get();
            assertEquals("Pink Hearts (new)", shownItems(main.findViewById(R.id.rvTrending)).get(0));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void pagerShowsTheCategoryThemesAndTapOpensPreview() {
        // What a home category tap sets before it opens the pager.
        MagicMainActivity2.selectedName = "Love";
        MagicMainActivity2.selectedUrl = MagicMainActivity2.GetTrendingUrl() + "2";
        MagicViewPagerActivity pager = Robolectric.buildActivity(MagicViewPagerActivity.class).setup().get();
        RecyclerView pages = pager.findViewById(R.id.rvCatWise);

        assertEquals(List.of("Sweet Hearts", "Blue Classic"), shownItems(pages));
        // The neighbour of the current (first) page is scaled to 0.9 after layout, the page itself is not.
        assertEquals(0.9f, pages.getChildAt(1).getScaleX(), 0.001f);
        assertTrue(pages.getChildAt(0).getScaleX() > 0.9f);

        // The click goes to the second page's thumbnail, not to the page itself.
        pages.getChildAt(1).findViewById(R.id.imgThumb).performClick();
        assertEquals(MagicPreviewActivity.class.getName(),
                shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
        // Sort order 5 is expected for the second page, "Blue Classic".
        assertEquals(Integer.valueOf(5), MagicMyApplication.instance.getSortOrder());
    }
}
