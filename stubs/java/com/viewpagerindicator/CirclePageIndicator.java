// Stand-in for ViewPagerIndicator's CirclePageIndicator (com.viewpagerindicator, served only for the old
// support-library ViewPager): a row of dots, one per page of an androidx ViewPager, the current one filled.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CirclePageIndicator extends View {

    private final float radius;
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        // Unlike the library, the attributes are never read here: the radius is fixed at 4dp and
        // both paints are white.
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.WHITE);
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setStrokeWidth(density);
        paintStroke.setColor(Color.WHITE);
    }

    /**
     * Draws one dot per page of the pager's current adapter and follows its page changes.
     */
    public void setViewPager(ViewPager view) {
        // Unlike the library, a pager with no adapter is accepted here rather than throwing, and
        // the filled dot jumps only when a page is selected instead of sliding while the user
        // swipes.
        viewPager = view;
        currentPage = view.getCurrentItem();
        view.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    private int getCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius + 2);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // dots spaced three radii apart, centred in the view
        float step = 3 * radius;
        float rowWidth = (count - 1) * step;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * step;
            canvas.drawCircle(cx, cy, radius, i == currentPage ? paintFill : paintStroke);
        }
    }
}
