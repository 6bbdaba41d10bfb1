package mv.mvbit.mvmaster.videostatusmaker.magiccrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.ads.support.AppStorage;
import mv.mvbit.mvmaster.videostatusmaker.MagicMyApplication;
import mv.mvbit.mvmaster.videostatusmaker.R;

@RunWith(RobolectricTestRunner.class)
public class MagicActivityCropTest {
    private MagicActivityCrop crop;

    /** A 640x480 photo opened for a 300x200 slot. */
    @Before
    public void setUp() throws Exception {
        AppStorage.refresh();
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF43A047);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MagicMyApplication app = (MagicMyApplication) RuntimeEnvironment.getApplication();
        app.setScreenWidth(300);
        app.setScreenHeight(200);
        Intent intent = new Intent(app, MagicActivityCrop.class).putExtra("mUrl", Uri.parse(photo.getPath()));
        crop = Robolectric.buildActivity(MagicActivityCrop.class, intent).setup().get();
    }

    private Bitmap done() {
        crop.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = shadowOf(crop).getResultIntent().getStringExtra("cropUrl");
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
    public void fullImageShowsItOnABlurredCopyAndReturnsTheSlotSize() {
        crop.findViewById(R.id.txtFullImg).performClick();
        assertNotNull(((ImageView) crop.findViewById(R.id.imgCrop1)).getDrawable());
        Bitmap saved = done();
        assertEquals(300, saved.getWidth());
        assertEquals(200, saved.getHeight());
    }
}
