/*
 * Snaps a RecyclerView so that the chosen item lines up with the list's start edge (after
 * padding), instead of the center used by LinearSnapHelper. For a LinearLayoutManager,
 * findSnapView chooses the view through getStartView. calculateDistanceToFinalSnap then measures
 * that view's offset from the start on each scrollable axis, and findTargetSnapPosition returns
 * the same view's position for flings. The orientation helpers are created lazily and cached, one
 * per axis.
 */
package it.zalvirio.app.utilities.RecyclerViewUtilities;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class StartSnapHelper extends LinearSnapHelper {

    private boolean alsoFirstSnapped = false;
    private OrientationHelper mVerticalHelper;
    private OrientationHelper mHorizontalHelper;
    private View firstView = null;

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // Without a scroll vector the fling target cannot be computed here, so NO_POSITION is
        // returned.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }

        final View currentView = findSnapView(layoutManager);

        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        final int currentPosition = layoutManager.getPosition(currentView);

        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        // Fling velocity is ignored: a fling settles on the same view that findSnapView picks when
        // the list comes to rest.
        return currentPosition;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
    }

    @Nullable
    @Override public int[] calculateDistanceToFinalSnap(
            @NonNull RecyclerView.LayoutManager layoutManager,
            @NonNull View targetView) {

        // out[0] is the horizontal scroll distance and out[1] the vertical one; an axis that
        // cannot scroll gets 0.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }

        return out;
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    @Nullable
    @Override public View findSnapView(RecyclerView.LayoutManager layoutManager) {

        if (layoutManager instanceof LinearLayoutManager) {
            if (layoutManager.canScrollHorizontally()) {
                return getStartView(layoutManager, getHorizontalHelper(layoutManager));
            } else {
                return getStartView(layoutManager, getVerticalHelper(layoutManager));
            }
        } else
            return super.findSnapView(layoutManager);
    }

    private int distanceToStart(View targetView, OrientationHelper helper) {
        // Example: with a decorated start of 40 and a start padding of 16, the list scrolls 24 to
        // bring the view flush. The result is negative when the view is partly hidden past the
        // start.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }



    /**
     * calcola la view su cui fare lo snap all'inizio della lista:
     * - se l'ultimo elemento e' completamente visibile non fa snap
     * - se della prima view visibile e' visibile almeno il 70% (la sua fine supera il 70% della misura ed e' maggiore di 0)
     * lo snap avviene sulla prima view
     * - altrimenti lo snap avviene sulla view successiva
     *
     * @param layoutManager layout manager della lista
     * @param helper        orientation helper della direzione di scroll
     * @return null: se non c'e' nessuna view su cui fare lo snap,
     * altrimenti la view su cui fare lo snap.
     */
    @Nullable
    private View getStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            int firstChild = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

            // When the last item is fully visible, the list is at its end and no view is returned,
            // so the list is left where it is.
            boolean isLastItemFiltered = (((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == (layoutManager.getItemCount() - 1));

            if (firstChild == RecyclerView.NO_POSITION && !isLastItemFiltered) {
                return null;
            }

            if (firstChild != RecyclerView.NO_POSITION && !isLastItemFiltered) {
                final View child = layoutManager.findViewByPosition(firstChild);
                // The first view is kept when its decorated end reaches at least 7/10 of its own
                // decorated size. The division runs first, so a 305-pixel item gives a threshold
                // of 305/10*7 = 210.
                if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 10 * 7
                        && helper.getDecoratedEnd(child) > 0) {
                    return child;
                } else {
                    if (((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1)
                        return null;
                    else {
                        // Snaps forward to the next item. findViewByPosition returns null if that
                        // item is not laid out.
                        return layoutManager.findViewByPosition(firstChild + 1);
                    }
                }
            }
        } else return super.findSnapView(layoutManager);
        // With an empty list both positions are NO_POSITION (-1) and itemCount-1 is also -1, so
        // the last-item test is true and the method ends here with null.
        return null;
    }

    /**
     * Built once from the first layout manager passed in and reused on later calls.
     */
    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (mVerticalHelper == null) {
            mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return mVerticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (mHorizontalHelper == null) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }
}
