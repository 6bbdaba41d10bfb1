/*
 * Runs SongDownloadDialog against a ContentServer URL with nothing behind it: with no file on disk
 * a toast reports the failure and neither a file nor a listener call follows; with Here.mp3
 * already under MediaPaths.storagePath the dialog hands that path to the listener and records it
 * as MediaPaths.currentPath, leaving the file as it was.
 */
package app.ads.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class SongDownloadDialogTest {

    @Test
    public void aFailedDownloadSaysSoWithoutFileOrListenerAndAFileAlreadyThereIsUsedAsItIs() throws IOException {
        String missing = ContentServer.start() + "/media/songs/missing.mp3";
        MediaPaths.prepare();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> ready = new ArrayList<>();
        new SongDownloadDialog("Gone", 100, missing, (dialog, name, path) -> ready.add(path))
                .show(host.getSupportFragmentManager(), "");
        // Waits until a toast appears, with a limit of 10000, since the failure is reported after
        // show returns.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals("Song download failed, please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(ready.isEmpty());
        // A failed download must leave no Gone.mp3 behind.
        assertFalse(new File(MediaPaths.storagePath + "/mp3/Gone.mp3").exists());

        File here = new File(MediaPaths.storagePath + "/mp3/Here.mp3");
        here.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(here)) {
            // One byte, so a length of 1 afterwards shows the file was not replaced.
            out.write(1);
        }
        // The same empty URL, so success here can only come from the file already on disk.
        new SongDownloadDialog("Here", 100, missing, (dialog, name, path) -> ready.add(path))
                .show(host.getSupportFragmentManager(), "");
        Wait.until(() -> !ready.isEmpty(), 10000);
        assertEquals(here.getAbsolutePath(), ready.get(0));
        assertEquals(here.getAbsolutePath(), MediaPaths.currentPath);
        assertEquals(1, here.length());
    }
}
