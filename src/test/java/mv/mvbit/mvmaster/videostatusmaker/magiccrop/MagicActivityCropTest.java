/*
 * Tests the crop screen with real bitmap work. setUp writes a 640x480 green JPEG to external
 * storage, sets the application's screen size to 300x200 and opens the crop screen on that photo.
 * done() taps Done, checks the OK result and that the returned path lies in .Crop under the base
 * storage folder, and decodes the file. The tests cover the output size, a failed save followed by
 * a retry, the shape mask and the full-image mode.
 */
package mv.mvbit.mvmaster.videostatusmaker.magiccrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.ads.support.AppStorage;
import mv.mvbit.mvmaster.videostatusmaker.MagicMyApplication;
import mv.mvbit.mvmaster.videostatusmaker.R;
import mv.mvbit.mvmaster.videostatusmaker.magicother.MagicPorterShapeImageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicActivityCropTest {
    private MagicActivityCrop crop;

    /** A 640x480 photo opened for a 300x200 slot. */
    @Before
    public void setUp() throws Exception {
        // Storage paths are refreshed before the photo is written, so baseDir belongs to this
        // test's storage.
        AppStorage.refresh();
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF43A047);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MagicMyApplication app = (MagicMyApplication) RuntimeEnvironment.getApplication();
        // The crop slot follows the screen size set on the application, as the 300x200 outputs
        // below check.
        app.setScreenWidth(300);
        app.setScreenHeight(200);
        Intent intent = new Intent(app, MagicActivityCrop.class).putExtra("mUrl", Uri.parse(photo.getPath()));
        crop = Robolectric.buildActivity(MagicActivityCrop.class, intent).setup().get();
    }

    private Bitmap done() {
        crop.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = shadowOf(crop).getResultIntent().getStringExtra("cropUrl");
        // The saved file must sit directly in .Crop under baseDir.
        assertEquals(new File(AppStorage.baseDir, ".Crop"), new File(path).getParentFile());
        return BitmapFactory.decodeFile(path);
    }

    @Test
    public void cropReturnsAnImageOfTheSlotSize() {
        Bitmap saved = done();
        assertEquals(300, saved.getWidth());
        assertEquals(200, saved.getHeight());
    }

    @Test
    public void aFailedSaveBringsDoneBackAndATryAgainSaves() throws Exception {
        // The crops folder cannot be made: a file holds its name.
        File folder = new File(AppStorage.baseDir, ".Crop");
        folder.getParentFile().mkdirs();
        // A plain file with the folder's name makes the save fail. Done must then show again, the
        // loader must hide and the activity must stay open.
        folder.createNewFile();
        crop.findViewById(R.id.btnDone).performClick();
        assertEquals(View.VISIBLE, crop.findViewById(R.id.btnDone).getVisibility());
        assertEquals(View.GONE, crop.findViewById(R.id.imageLoaders).getVisibility());
        assertFalse(crop.isFinishing());

        folder.delete();
        // Once the file is removed, the retry can make the folder and saves at the slot width.
        assertEquals(300, done().getWidth());
    }

    /** The shape views' mask: a square bitmap shape in a 200x100 view is scaled to 100x100 and centred. */
    @Test
    public void squareShapeMaskIsScaledAndCentredNotStretched() {
        MagicPorterShapeImageView view = new MagicPorterShapeImageView(crop);
        Bitmap square = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.BLACK);
        view.shapeDrawable = new BitmapDrawable(crop.getResources(), square);
        Bitmap mask = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.paintMaskCanvas(new Canvas(mask), new Paint(), 200, 100);
        // The 50x50 square is scaled by the smaller side to 100x100 and centred, covering x 50 to
        // 149. So x=25 and x=175 stay transparent and x=100 is opaque.
        assertEquals(0, Color.alpha(mask.getPixel(25, 50)));
        assertEquals(255, Color.alpha(mask.getPixel(100, 50)));
        assertEquals(0, Color.alpha(mask.getPixel(175, 50)));
    }

    @Test
    public void fullImageShowsItOnABlurredCopyAndReturnsTheSlotSize() {
        crop.findViewById(R.id.txtFullImg).performClick();
        // Full image puts the whole photo into imgCrop1, and the saved result is still 300x200.
        assertNotNull(((ImageView) crop.findViewById(R.id.imgCrop1)).getDrawable());
        Bitmap saved = done();
        assertEquals(300, saved.getWidth());
        assertEquals(200, saved.getHeight());
    }
}
