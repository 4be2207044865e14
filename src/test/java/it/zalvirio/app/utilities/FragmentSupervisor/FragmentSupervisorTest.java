/*
 * Robolectric tests that drive FragmentSupervisor against the FragmentManager of a real
 * FragmentActivity, using android.R.id.content as the container. Each test builds supervisors
 * through supervisor() and pushes Screen fragments through add(). After every call the main looper
 * is idled, so the supervisor's transactions have run before the asserts read the recorded
 * animation ids, the hidden and added state, and the setBarAndMenu counts.
 */
package it.zalvirio.app.utilities.FragmentSupervisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import it.zalvirio.app.R;

/** The stack rules the bottom menu rests on: order, capacity, slide direction, show, back, removeLast. */
@RunWith(RobolectricTestRunner.class)
public class FragmentSupervisorTest {

    /** Records the animations the FragmentManager asks for and the setBarAndMenu calls. */
    public static class Screen extends Fragment implements FragmentExtended {
        /**
         * in and out start at -1, so a 0 shows the manager asked with nextAnim 0 (no animation)
         * rather than never asking. bars counts setBarAndMenu calls.
         */
        int in = -1, out = -1, bars;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
            return new View(getContext());
        }

        @Override
        public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
            // Only the latest request per direction is kept, so each assert reads the most recent
            // transition the fragment took part in.
            if (enter) in = nextAnim; else out = nextAnim;
            return super.onCreateAnimation(transit, enter, nextAnim);
        }

        @Override
        public void setBarAndMenu() {
            bars++;
        }
    }

    /**
     * JUnit creates a new instance for each test method, so every test gets a fresh activity and
     * FragmentManager.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private FragmentSupervisor supervisor(int capacity, String... order) {
        FragmentSupervisor s = new FragmentSupervisor(capacity, activity.getSupportFragmentManager(), android.R.id.content);
        // With no order arguments no menu order is set at all, which is the case the first test
        // relies on.
        if (order.length > 0)
            s.setFragmentBottomMenuOrder(new ArrayList<>(Arrays.asList(order)));
        return s;
    }

    private static Screen add(FragmentSupervisor s, String tag) {
        Screen f = new Screen();
        s.add(f, tag);
        // Runs any transaction the supervisor committed, so the fragment's state and animations
        // are settled before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return f;
    }

    @Test
    public void addHidesThePreviousAndTrimsTheOldestAtCapacity() {
        FragmentSupervisor s = supervisor(3);
        Screen a = add(s, "a");
        // The first fragment on an empty stack enters with nextAnim 0 and gets setBarAndMenu once.
        assertEquals(0, a.in);
        assertEquals(1, a.bars);
        Screen b = add(s, "b");
        assertTrue(a.isHidden());
        assertEquals(R.anim.slide_in_right, b.in);
        assertEquals(R.anim.slide_out_right, a.out);
        add(s, "c");
        Screen d = add(s, "d");
        // With capacity 3, the stack [a, b, c] plus d drops the oldest, a, leaving [b, c, d].
        assertEquals(3, s.getSize());
        assertNull(s.findFragmentByTag("a"));
        assertFalse(a.isAdded());   // the trimmed one leaves the FragmentManager too
        assertSame(b, s.findFragmentByTag("b"));
        assertSame(d, s.getLastFragment());

        FragmentSupervisor one = supervisor(1);
        add(one, "x");
        Screen y = add(one, "y");
        assertEquals(1, one.getSize());
        assertSame(y, one.getLastFragment());
        // With capacity 1, x is trimmed and y enters with 0, just as a first fragment does.
        assertEquals(0, y.in);
    }

    @Test
    public void slideDirectionFollowsTheMenuOrder() {
        FragmentSupervisor s = supervisor(10, "A", "B", "C");
        Screen c = add(s, "C");
        Screen a = add(s, "A");
        // The order is A, B, C. A pushed over C comes earlier in the menu, so A slides in from the
        // left and C slides out to the left.
        assertEquals(R.anim.slide_in_left, a.in);
        assertEquals(R.anim.slide_out_left, c.out);
        assertEquals(R.anim.slide_in_right, add(s, "X").in);
        // over a top that is not in the menu, a menu tag slides from the right
        assertEquals(R.anim.slide_in_right, add(s, "B").in);

        s.show(c);
        shadowOf(Looper.getMainLooper()).idle();
        // The stack is now [C, A, X, B]. show(c) over B slides from the right because C follows B
        // in the menu. show(a) over C then slides from the left.
        assertEquals(R.anim.slide_in_right, c.in);
        s.show(a);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.anim.slide_in_left, a.in);
    }

    @Test
    public void showMovesToTopBackPopsAndRemoveLastDrops() {
        FragmentSupervisor s = supervisor(10, "A", "B", "C");
        Screen a = add(s, "A");
        Screen b = add(s, "B");
        Screen c = add(s, "C");
        s.show(a);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, s.getSize());
        assertSame(a, s.getLastFragment());
        assertFalse(a.isHidden());
        assertTrue(c.isHidden());
        // a was called twice: once by add and again by show.
        assertEquals(2, a.bars);

        // [B, C, A]: back drops A for good and shows C; C comes after A in the menu, so from the right
        s.back();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isAdded());
        assertSame(c, s.getLastFragment());
        assertFalse(c.isHidden());
        assertEquals(R.anim.slide_in_right, c.in);
        assertEquals(2, c.bars);
        s.back();
        shadowOf(Looper.getMainLooper()).idle();
        // [B, C] becomes [B]. B precedes C in the menu, so it enters from the left.
        assertEquals(R.anim.slide_in_left, b.in);
        // on the last one back does nothing
        s.back();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, s.getSize());
        assertTrue(b.isAdded());

        Screen d = add(s, "D");
        s.removeLast();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isAdded());
        assertSame(b, s.getLastFragment());
        // Unlike back, removeLast does not reveal the new top: B stays hidden, as it was when D
        // was pushed over it.
        assertTrue(b.isHidden());
    }
}
