/*
 * Drives the song browser against the local content server, starting from language 2. The screen
 * has a language strip, a tab per category, and a `LyricsListFragment` per tab, each filled
 * asynchronously. `setUp` waits until the first category's songs are listed, so every test begins
 * from that state. The helpers read tab titles, song names and stored preferences, and poll
 * through `Wait` because loading happens off the main thread. Some tests point
 * `MagicHomeFragment.mainUrl` at a `FixedAnswer` and restore it in `finally`, since the field is
 * static.
 */
package com.taltaza.magicActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ads.support.AppStorage;
import app.ads.support.LyricsListFragment;
import app.ads.support.MediaPaths;
import app.ads.support.SubtitleViewBuilder;
import contentserver.ContentServer;
import mv.mvbit.mvmaster.videostatusmaker.R;
import mv.mvbit.mvmaster.videostatusmaker.magicFragment.MagicHomeFragment;
import testsupport.FixedAnswer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class MagicSelectSongsActivityTest {
    private ActivityController<MagicSelectSongsActivity> controller;
    private MagicSelectSongsActivity activity;

    @Before
    public void setUp() {
        ContentServer.start();
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppStorage.refresh();
        // Storage is refreshed and media paths are prepared after the permission grant, before the
        // activity is built.
        MediaPaths.prepare();
        MagicHomeFragment.language = 2;
        // Language and the reload flag are static, so they are set before each build; with the
        // flag false, a resume does not reload.
        MagicSelectSongsActivity.needsReload = false;
        controller = Robolectric.buildActivity(MagicSelectSongsActivity.class).setup();
        activity = controller.get();
        waitForSongs("Chandni Raat", "Dil Ki Baat", "Saath Chalo");
    }

    private List<String> tabs() {
        List<String> names = new ArrayList<>();
        // Tabs use a custom view, so each title is read from that view's `txtTab`.
        for (int i = 0; i < activity.tabView.getTabCount(); i++) {
            names.add(((TextView) activity.tabView.getTabAt(i).getCustomView().findViewById(R.id.txtTab)).getText().toString());
        }
        return names;
    }

    private List<String> songs(LyricsListFragment page) {
        List<String> names = new ArrayList<>();
        // Yields an empty list while the page has no list view or adapter, so polling can start
        // before the page exists. The count comes from the adapter and the names from
        // `filteredLyrics`, so a search filter is reflected.
        for (int i = 0; page.listView != null && page.listView.getAdapter() != null && i < page.listView.getAdapter().getCount(); i++) {
            names.add(page.filteredLyrics.get(i).name);
        }
        return names;
    }

    private LyricsListFragment currentPage() {
        // `categoryFragments` is indexed by pager position.
        return activity.categoryFragments.get(activity.viewPager.getCurrentItem());
    }

    private void waitForSongs(String... names) {
        // The size check keeps `currentPage()` from indexing past the list before the fragments
        // are created. The wait ends only on an exact, ordered match.
        Wait.until(() -> activity.categoryFragments.size() > activity.viewPager.getCurrentItem()
                && songs(currentPage()).equals(List.of(names)), 10000);
    }

    @Test
    public void showsLanguagesCategoriesAndTheSongsOfTheFirstCategory() {
        Wait.until(() -> activity.languageAdapter != null, 10000);
        assertEquals(4, activity.languageAdapter.getItemCount());
        assertEquals(List.of("Romantic", "Sad", "Devotional"), tabs());
        assertEquals("Romantic", activity.categoryText.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // Strip position 1 is the current language 2: it shows the Hindi image with its marker
        // visible, while position 0 has its marker invisible.
        View hindi = activity.recyclerView.getLayoutManager().findViewByPosition(1);
        assertEquals(View.VISIBLE, hindi.findViewById(R.id.imgSelect).getVisibility());
        assertEquals(R.drawable.lan_hindi, shadowOf(((ImageView) hindi.findViewById(R.id.iv_lan)).getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, activity.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.imgSelect).getVisibility());
        // The category label follows the page at once, but that page's songs arrive
        // asynchronously.
        activity.viewPager.setCurrentItem(1);
        assertEquals("Sad", activity.categoryText.getText().toString());
        waitForSongs("Yaadein", "Akela Safar");
    }

    @Test
    public void searchNarrowsThePageToMatchingNames() {
        activity.ivSearch.performClick();
        assertEquals(View.VISIBLE, activity.searchView.getVisibility());
        ((EditText) activity.searchView.findViewById(R.id.search_src_text)).setText("DIL");
        assertEquals(List.of("Dil Ki Baat"), songs(currentPage()));
        // Back first closes the search and brings back the unfiltered list instead of leaving the
        // screen.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.searchView.getVisibility());
        assertEquals(List.of("Chandni Raat", "Dil Ki Baat", "Saath Chalo"), songs(currentPage()));
    }

    @Test
    public void anotherLanguageFromTheStripOrTheGridReloadsItsCategoriesAndIsStored() {
        Wait.until(() -> activity.languageAdapter != null, 10000);
        shadowOf(Looper.getMainLooper()).idle();
        // Strip position 0 is language 1. The 600 ms idle lets the tap's posted work run before
        // the new categories load.
        activity.recyclerView.getLayoutManager().findViewByPosition(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitForSongs("Morning Light", "Hold My Hand", "Summer Road");
        assertEquals(List.of("Love", "Party"), tabs());
        assertEquals(1, MagicHomeFragment.language);
        assertEquals(1, languagePref());

        activity.ivLanguage.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The language button opens the grid with `Changed` set. The grid is then built from the
        // recorded intent so its result can be followed.
        assertTrue(intent.getBooleanExtra("Changed", false));
        MagicLanguageActivity languages = Robolectric.buildActivity(MagicLanguageActivity.class, intent).setup().get();
        Wait.until(() -> languages.languageGrid.getCount() == 4, 10000);
        languages.languageGrid.getAdapter().getView(3, null, languages.languageGrid).performClick();
        assertTrue(languages.isFinishing());
        assertEquals(4, languagePref());
        // A pause and resume makes the browser pick up the language stored by the grid.
        controller.pause().resume();
        // Tamil's first category comes with an empty colour.
        waitForSongs("Nilave Vaa", "Mazhai Thuli");
        assertEquals(List.of("Melody", "Kuthu"), tabs());
        assertEquals("Melody", activity.categoryText.getText().toString());
    }

    @Test
    public void aRecreatedScreenLeavesNoLoadingDialogAndItsPagesKeepTheirCategory() {
        // Waiting until the second page has loaded means both pages exist before the screen is
        // recreated.
        Wait.until(() -> songs(activity.categoryFragments.get(1)).size() == 2, 10000);
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        activity = controller.get();
        waitForSongs("Chandni Raat", "Dil Ki Baat", "Saath Chalo");
        List<Integer> restored = new ArrayList<>();
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // Pages the fragment manager restored but the new screen did not create are the old
            // ones. Their `currentIndex` values must still be 0 and 1.
            if (page instanceof LyricsListFragment && !activity.categoryFragments.contains(page)) {
                restored.add(((LyricsListFragment) page).currentIndex);
            }
        }
        assertEquals(List.of(0, 1), restored);
        // No loading dialog from before or after recreation may be left showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void aServerThatAnswersWithAnErrorIsAskedAtMostThreeTimesForEachLoad() throws Exception {
        String mainUrl = MagicHomeFragment.mainUrl;
        // Answers every request with status 500 and no body, counting requests in `asked`.
        try (FixedAnswer failing = new FixedAnswer(500, null)) {
            MagicHomeFragment.mainUrl = failing.url();
            currentPage().loadLyrics();
            settle();
            // One load gives up after three tries. The reload triggered through `needsReload` adds
            // three more, for six in all.
            assertEquals(3, failing.asked.get());
            MagicSelectSongsActivity.needsReload = true;
            controller.pause().resume();
            settle();
            assertEquals(6, failing.asked.get());
        } finally {
            MagicHomeFragment.mainUrl = mainUrl;
        }
    }

    @Test
    public void aCategoryWithoutOneOfItsKeysIsLeftOutAndTheOthersGetTheirTabs() throws Exception {
        String mainUrl = MagicHomeFragment.mainUrl;
        try (FixedAnswer categories = new FixedAnswer(200, "{\"data\": [{\"id\": 1, \"name\": \"Love\", \"icon\": \"\", \"color_code\": \"#E91E63\"},"
                + " {\"id\": 2, \"icon\": \"\", \"color_code\": \"#FF9800\"}, {\"id\": 3, \"name\": \"Party\", \"icon\": \"\", \"color_code\": \"#3F51B5\"}]}")) {
            MagicHomeFragment.mainUrl = categories.url();
            // Categories are loaded again by hand from the fixed answer; the test then polls until
            // two tabs are shown.
            activity.loadCategories();
            Wait.until(() -> activity.tabView.getTabCount() == 2, 10000);
            assertEquals(List.of("Love", "Party"), tabs());
            assertEquals("Love", activity.categoryText.getText().toString());
        } finally {
            MagicHomeFragment.mainUrl = mainUrl;
        }
    }

    /** Lets half a second pass for the app, long enough for several requests on loopback. */
    private static void settle() {
        // Uses the real clock, not the looper, because requests run on real threads over loopback.
        long end = System.currentTimeMillis() + 500;
        Wait.until(() -> System.currentTimeMillis() > end, 5000);
    }

    @Test
    public void aSongTapDownloadsItsMp3SetsLyricsAndAudioAndOpensThePicker() {
        LyricsListFragment page = currentPage();
        shadowOf(Looper.getMainLooper()).idle();
        // The 600 ms idle after the tap lets posted work start the download.
        page.listView.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        File mp3 = new File(MediaPaths.storagePath + "/mp3/Chandni Raat.mp3");
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MagicImagePickerActivity.class.getName(), next.getComponent().getClassName());
        // A fixed length checks that the mp3 was written in full, not merely created.
        assertEquals(34272, mp3.length());
        // `lastLoadedUrl` ends up holding the local mp3 path.
        assertEquals(mp3.getAbsolutePath(), MagicHomeFragment.lastLoadedUrl);
        assertEquals("Chandni Raat", MagicHomeFragment.lastCategory);
        // The song's lyrics are loaded as eight lines of raw text.
        assertEquals(8, SubtitleViewBuilder.rawText.split("\n").length);
        shadowOf(Looper.getMainLooper()).idle();
        // After the download, the first row's arrow shows the downloaded icon while the second row
        // keeps the download icon.
        assertEquals(R.drawable.song_donw, shadowOf(((ImageView) page.listView.getChildAt(0).findViewById(R.id.arrow)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_download_2, shadowOf(((ImageView) page.listView.getChildAt(1).findViewById(R.id.arrow)).getDrawable()).getCreatedFromResId());
    }

    private int languagePref() {
        Context context = RuntimeEnvironment.getApplication();
        // -1 comes back only when no language has been stored.
        return context.getSharedPreferences("LanguageL", Context.MODE_PRIVATE).getInt(context.getString(R.string.setlanguage), -1);
    }
}
