package mv.mvbit.mvmaster.videostatusmaker.magicactivity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import contentserver.ContentServer;
import mv.mvbit.mvmaster.videostatusmaker.R;
import testsupport.Wait;

/**
 * Starts the program as Android would (README): the content-server stand-in up, MagicMyApplication
 * created, SplashActivity launched from the launcher intent, the storage permission granted at the
 * prompt, time past the splash. Prints the screen reached and its texts and saves a screenshot
 * (target/start-screen.png). Run: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        // ContentServer.start returns the server's base address, which is printed.
        System.out.println("Content server: " + ContentServer.start());
        MagicDrawerActivity drawer = StartTest.startFromLauncher();
        RecyclerView categories = drawer.findViewById(R.id.rvBottom);
        // Either the category adapter or a dialog ends the wait, so the run still reports when a
        // dialog takes over the screen.
        Wait.until(() -> categories.getAdapter() != null || ShadowDialog.getLatestDialog() != null, 10000);
        // Advances the main looper one simulated second so pending posted work can run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Glide fetches the category images from the server.
        Wait.until(() -> {
            for (int i = 0; i < categories.getChildCount(); i++) {
                // A row whose category image has no drawable yet means the image load has not
                // finished.
                if (((ImageView) categories.getChildAt(i).findViewById(R.id.imgCategory)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        }, 10000);

        System.out.println("Screen: " + drawer.getClass().getSimpleName());
        View root = drawer.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        // The bitmap takes the decor view's laid-out size; with native graphics mode, drawing
        // produces real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The relative path resolves against the working directory of the test run.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Prints only TextViews that are shown and not empty, in depth-first order, indented two
        // spaces.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
