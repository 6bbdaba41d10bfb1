/*
 * Full-screen splash that starts loading a Facebook and an AdMob interstitial. Four seconds later
 * it opens MagicDrawerActivity, asks AdManager to show whichever interstitial has loaded, and
 * finishes itself.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicactivity;

import app.ads.support.AdManager;
import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import mv.mvbit.mvmaster.videostatusmaker.R;

public class SplashActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AdManager.loadFbInterstitial(this);
        AdManager.initAdmobInterstitial(this);

        // The Handler is created on the main thread, so run executes there after 4000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MagicDrawerActivity.class));
                AdManager.showLoadedInterstitial();

                finish();
            }
        }, 4000L);
    }
}
