/*
 * Glide calls one of the two methods when a tile's logo request ends, whether it loaded or failed.
 * Each one hides that tile's progress bar. Only the holder is kept; the adapter argument is not
 * stored.
 */
package app.ads.support;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicMoreAppActivity;

/**
 * Hides an app tile's progress bar once its logo has loaded or failed; Glide then shows the
 * result as usual.
 */
public class AppLogoListener implements RequestListener<Drawable> {
    private final MagicMoreAppActivity.MoreAppAdapter.AppViewHolder holder;

    public AppLogoListener(MagicMoreAppActivity.MoreAppAdapter adapter,
                           MagicMoreAppActivity.MoreAppAdapter.AppViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                boolean isFirstResource) {
        holder.progressBar.setVisibility(View.GONE);
        // Returning false leaves the target to Glide, so the failure still goes through Glide's
        // usual error handling.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                   DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide put the drawable into the target itself; true would mean the
        // listener had set it.
        holder.progressBar.setVisibility(View.GONE);
        return false;
    }
}
