/*
 * Static helpers for the soft keyboard. One hides it using the focused view, or the decor view
 * when nothing has focus. The other watches layouts of the content view and reports keyboard show
 * and hide.
 */
package it.zalvirio.app.utilities.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Utility per la tastiera software.
 */
public class KeyboardUtil {

    public interface KeyboardVisibilityListener {
        void onKeyboardVisibilityChanged(boolean keyboardVisible);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null)
            return;
        View view = activity.getCurrentFocus();
        if (view == null)
            view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Chiama il listener solo quando la tastiera cambia stato: la tastiera e' considerata
     * visibile quando copre piu' del 15% dell'altezza della finestra.
     */
    public static void setKeyboardVisibilityListener(Activity activity, final KeyboardVisibilityListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts false, so a keyboard already open at the first layout is reported once as
            // visible.
            private boolean visible = false;
            private final Rect rect = new Rect();

            @Override
            public void onGlobalLayout() {
                content.getWindowVisibleDisplayFrame(rect);
                int rootHeight = content.getRootView().getHeight();
                // The part of the root view below the visible frame is taken as the keyboard. On a
                // 2000 px root, a bottom of 1200 leaves 800 > 300, so the keyboard counts as
                // visible.
                boolean nowVisible = rootHeight - rect.bottom > rootHeight * 0.15;
                if (nowVisible != visible) {
                    visible = nowVisible;
                    listener.onKeyboardVisibilityChanged(visible);
                }
            }
        });
    }
}
