package mv.mvbit.mvmaster.videostatusmaker.magicactivity;

import app.ads.support.AnimationListener;
import app.ads.support.AnimationType2;
import app.ads.support.AnimatorBuilder2;
import app.ads.support.MagicItem;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Captures the item and position at bind time. A click plays a 500 ms zoom on the item, and the
 * selection happens when the zoom ends.
 */
public class ItemClickListener implements View.OnClickListener {
		public final MagicTheme2Activity.ThemeAdapter adapter;
		public final int position;
		public final MagicItem item;
		public final RecyclerView.ViewHolder holder;

		public ItemClickListener(MagicTheme2Activity.ThemeAdapter adapter, int position, MagicItem item, RecyclerView.ViewHolder holder) {
			this.adapter = adapter;
			this.position = position;
			this.item = item;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			AnimatorBuilder2.Builder animate = AnimatorBuilder2.animate(AnimationType2.ZoomIn);
			animate.startDelay = 0;
			animate.duration = 500;
			animate.animations.add(new AnimationListener(animate, new AnimationEndListener(this)));
			animate.start(((MagicTheme2Activity.ThemeAdapter.ThemeViewHolder) holder).itemLayout);
		}
	}
