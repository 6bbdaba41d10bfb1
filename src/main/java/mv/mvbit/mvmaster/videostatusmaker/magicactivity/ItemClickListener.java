/*
 * Handles a tap on a theme tile by playing a 500 ms zoom-in on the tile's layout and handing
 * itself to an AnimationEndListener, which does the selection work once the animation ends; it
 * keeps the adapter, position, item and holder captured when the tile was bound.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicactivity;

import app.ads.support.MagicItem;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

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
			YoYo.AnimationComposer animate = YoYo.with(Techniques.ZoomIn);
			animate.delay(0);
			animate.duration(500);
			animate.onEnd(new AnimationEndListener(this));
			// The cast relies on onBindViewHolder attaching this listener only after its
			// ThemeViewHolder check.
			animate.playOn(((MagicTheme2Activity.ThemeAdapter.ThemeViewHolder) holder).itemLayout);
		}
	}
