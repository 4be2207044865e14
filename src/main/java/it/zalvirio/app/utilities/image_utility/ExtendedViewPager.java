package it.zalvirio.app.utilities.image_utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager della gallery a schermo intero: finche' una TouchImageView ingrandita puo' ancora
 * spostarsi nella direzione del gesto, il gesto va a lei e non cambia pagina.
 */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof TouchImageView)
            return ((TouchImageView) v).canScrollHorizontally(-dx);
        return super.canScroll(v, checkV, dx, x, y);
    }
}
