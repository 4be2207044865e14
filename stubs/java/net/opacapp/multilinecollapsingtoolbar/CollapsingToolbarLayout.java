// Stand-in for net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout (not served here), used by the
// detail layout (fragment_detail_collapsable). Material's CollapsingToolbarLayout does all the work; the
// expanded title is not split over several lines.
package net.opacapp.multilinecollapsingtoolbar;

import android.content.Context;
import android.util.AttributeSet;

public class CollapsingToolbarLayout extends com.google.android.material.appbar.CollapsingToolbarLayout {

    public CollapsingToolbarLayout(Context context) {
        super(context);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
