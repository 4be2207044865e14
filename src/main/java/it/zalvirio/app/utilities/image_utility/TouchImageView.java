/*
 * Keeps one Matrix that maps the drawable into the view and a zoom factor relative to the fitted
 * size. fitImage resets both whenever the drawable or the view size changes. Pinches and double
 * taps go through zoomBy and drags through postTranslate; both end in fixTranslation, which uses
 * delta to clamp the mapped drawable rectangle before applying the matrix. canScrollHorizontally
 * reads the same rectangle, so a parent pager can tell whether a drag still belongs to the image.
 */
package it.zalvirio.app.utilities.image_utility;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView per la gallery a schermo intero: zoom con due dita e con doppio tap, spostamento
 * dell'immagine ingrandita. Lo zoom 1 e' l'immagine intera centrata nella view.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();
    private float zoom = 1f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Stops the parent, such as a ViewPager, from taking the pinch as a page swipe for
                // the rest of this gesture.
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // GestureDetector reports the scroll and double tap that follow only if the down
                // event is accepted.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoom > MIN_ZOOM) {
                    // GestureDetector reports distance as previous minus current position, so it
                    // is negated to move the image with the finger.
                    matrix.postTranslate(-distanceX, -distanceY);
                    fixTranslation();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoom > MIN_ZOOM)
                    setZoom(MIN_ZOOM);
                else
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                return true;
            }
        });
    }

    /**
     * Porta lo zoom al valore dato, centrato; setZoom(1f) riporta l'immagine intera.
     */
    public void setZoom(float scale) {
        // Resetting first makes scale absolute: zoomBy then multiplies from 1, so setZoom(2.5f)
        // gives zoom 2.5 whatever the zoom was before.
        fitImage();
        zoomBy(scale, getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * Vero se l'immagine ingrandita puo' ancora spostarsi verso direction (negativo: verso
     * sinistra, cioe' mostrando la parte sinistra). Lo usa ExtendedViewPager.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getDrawable() == null || zoom <= MIN_ZOOM)
            return false;
        mapDrawable();
        if (direction < 0)
            return rect.left < -1f;
        return rect.right > getWidth() + 1f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // chiamato anche dal costruttore della superclasse, prima che matrix esista
        if (matrix != null)
            fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While a pinch is in progress its events are not also read as scrolls or taps.
        if (!scaleDetector.isInProgress())
            gestureDetector.onTouchEvent(event);
        return true;
    }

    /** Immagine intera e centrata, zoom 1. */
    private void fitImage() {
        zoom = MIN_ZOOM;
        Drawable d = getDrawable();
        int w = getWidth(), h = getHeight();
        matrix.reset();
        if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
            // Example: a 2000x1000 drawable in a 1000x1000 view gives scale min(0.5, 1) = 0.5, a
            // 1000x500 image moved down by 250.
            float scale = Math.min(w / dw, h / dh);
            matrix.postScale(scale, scale);
            matrix.postTranslate((w - dw * scale) / 2f, (h - dh * scale) / 2f);
        }
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The product is clamped to [1, 4] and the factor actually applied is recomputed; at zoom
        // 3 a pinch factor of 2 becomes 4/3, so the zoom stops at 4.
        float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * factor));
        factor = newZoom / zoom;
        zoom = newZoom;
        matrix.postScale(factor, factor, focusX, focusY);
        fixTranslation();
    }

    /** Tiene l'immagine dentro la view: centrata se piu' piccola, senza bordi vuoti se piu' grande. */
    private void fixTranslation() {
        if (getDrawable() == null) {
            setImageMatrix(matrix);
            return;
        }
        mapDrawable();
        matrix.postTranslate(delta(rect.left, rect.right, getWidth()), delta(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    /**
     * Returns the shift for one axis. Content no wider than size is centred: start 100, end 300,
     * size 1000 gives 400 - 100 = 300. Larger content moves only to close a gap at its start or
     * end.
     */
    private static float delta(float start, float end, int size) {
        if (end - start <= size)
            return (size - (end - start)) / 2f - start;
        if (start > 0)
            return -start;
        if (end < size)
            return size - end;
        return 0;
    }

    /**
     * Fills rect with the drawable's bounds in view coordinates; callers must first check that a
     * drawable is present.
     */
    private void mapDrawable() {
        Drawable d = getDrawable();
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
    }
}
