/*
 * A Toolbar that never consumes touches in its own handler, letting them reach views beneath it;
 * its child views are still offered events first.
 */
package it.zalvirio.app.utilities.TrasparentClickableToolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.Toolbar;

//simple toolbar which don't receve any touch event
public class TrasparentClickableToolbar extends Toolbar {

    public TrasparentClickableToolbar(Context context) {
        super(context);
    }

    public TrasparentClickableToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrasparentClickableToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning false leaves the event unhandled, so the parent keeps dispatching it to other
     * views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
