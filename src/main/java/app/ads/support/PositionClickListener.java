package app.ads.support;

import android.view.View;

/**
 * Forwards a click to the owner's listener, passing the position fixed when this listener was
 * made.
 */
public class PositionClickListener implements View.OnClickListener {



    //saves the clicked position
    public final int position;
    public final DialogActionHost owner;

// constructor


    public PositionClickListener(DialogActionHost owner, final int position) {
        this.//initializing
                owner = owner;
        this.position = position ;
    }

    @Override
    public void onClick(View v) {
        owner.listener.onItemClicked(position); // notifying listener
    }
}
