package smoke;
import static org.junit.Assert.*;
import android.app.Activity;
import androidx.appcompat.app.AppCompatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmokeTest {
  @Test public void runs() {
    AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    assertEquals("mv.mvbit.mvmaster.videostatusmaker", a.getPackageName());
    assertEquals("Video Status Maker", a.getString(mv.mvbit.mvmaster.videostatusmaker.R.string.app_name));
    assertNotNull(a.getSupportFragmentManager());
  }
}
