// Replacement for the snapping recycler-view pager the app names (its library is not served here);
// RecyclerView's own PagerSnapHelper does the snapping.
package mv.mvbit.mvmaster.videostatusmaker.magicother;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that snaps one page (item) at a time to its centre, knows the page shown and tells
 * a listener when a scroll settles on another page.
 */
public class MagicSnappingRecyclerView extends RecyclerView {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnPageChangeListener pageChangeListener;
    private int currentPosition;

    /** Told when a scroll settles on another page. */
    public interface OnPageChangeListener {
        default void onPageChanged(int oldPosition, int newPosition) {
        }
    }

    public MagicSnappingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
    }

    /** Adapter position of the page shown (0 before any scroll). */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || getLayoutManager() == null) {
            return;
        }
        View page = snapHelper.findSnapView(getLayoutManager());
        int position = page == null ? NO_POSITION : getChildAdapterPosition(page);
        if (position != NO_POSITION && position != currentPosition) {
            int oldPosition = currentPosition;
            currentPosition = position;
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(oldPosition, position);
            }
        }
    }
}
