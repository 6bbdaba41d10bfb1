/*
 * Runs when a theme tile's click animation ends. It copies the clicked item's fields and the
 * selected category into the shared application object, then opens the preview screen either
 * directly or after an interstitial ad. A static tap counter on the theme activity decides which,
 * so every third completed animation shows the ad and resets the counter.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicactivity;

import app.ads.support.AdManager;
import app.ads.support.AppStorage;

import android.animation.Animator;
import android.content.Intent;

import com.daimajia.androidanimations.library.YoYo;

import mv.mvbit.mvmaster.videostatusmaker.MagicMyApplication;

public class AnimationEndListener implements YoYo.AnimatorCallback {
		public final ItemClickListener itemListener;

		public AnimationEndListener(ItemClickListener itemClickListener) {
			this.itemListener = itemClickListener;
		}

		@Override
		public void call(Animator animation) {
			// Records the tapped position on the adapter before anything else reads it.
			this.itemListener.adapter.selectedPosition = this.itemListener.position;
			MagicMyApplication.currentTitle = this.itemListener.adapter.folderPath;
			// The URL stored is the selected category from shared storage, not a field of the
			// item.
			this.itemListener.adapter.app.setUrl(AppStorage.selectedCategory);
			this.itemListener.adapter.app.setPath(this.itemListener.item.getPath());
			this.itemListener.adapter.app.setName(this.itemListener.item.getName());
			// The item's span count is the exact number of photos
			// the photo picker requires before Done is accepted.
			this.itemListener.adapter.app.setSpanCount(this.itemListener.item.getSpanCount());
			this.itemListener.adapter.app.setSortOrder(this.itemListener.item.getId());
			this.itemListener.adapter.app.setPosition(this.itemListener.item.getPosition());
			this.itemListener.adapter.app.setOffset(this.itemListener.item.getOffset());
			this.itemListener.adapter.app.setTitle(this.itemListener.item.getTitle());
			// Counter trace: at 0 and 1 it is incremented and preview opens directly; at 2 it
			// resets to 0 and the ad is shown instead.
			if (MagicTheme2Activity.tapCount == 2) {
				MagicTheme2Activity.tapCount = 0;
				AdManager.showInterstitial(this.itemListener.adapter.owner.activity, new AdClosedListener(this));
				// Returning here leaves opening the preview to the ad's dismiss callback, so the
				// screen is not started from both paths.
				return;
			}
			MagicTheme2Activity.tapCount = MagicTheme2Activity.tapCount + 1;
			MagicTheme2Activity themeActivity = this.itemListener.adapter.owner;
			themeActivity.startActivity(new Intent(themeActivity.activity, MagicPreviewActivity.class));
		}
	}
