/*
 * Forwards a click to the owner's listener with the position fixed at construction, so each view
 * reports its own index.
 */
package app.ads.support;

import android.view.View;

public class PositionClickListener implements View.OnClickListener {

    public final int position;
    public final DialogActionHost owner;

    public PositionClickListener(DialogActionHost owner, final int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.listener.onItemClicked(position);
    }
}
