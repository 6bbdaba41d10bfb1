/*
 * Opens the preview screen once an interstitial ad is dismissed, reaching the theme activity
 * through the animation listener, item listener and adapter chain that created this listener.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicactivity;

import app.ads.support.AdManager;

import android.content.Intent;
import android.util.Log;

public class AdClosedListener implements AdManager.DismissCallback {
		public final AnimationEndListener endListener;

		public AdClosedListener(AnimationEndListener endListener) {
			this.endListener = endListener;
		}

		@Override
		public void onDismissed() {
			Log.e("onAdClosed", "onAdClosed");
			MagicTheme2Activity themeActivity = this.endListener.itemListener.adapter.owner;
			themeActivity.startActivity(new Intent(themeActivity.activity, MagicPreviewActivity.class));
		}
	}
