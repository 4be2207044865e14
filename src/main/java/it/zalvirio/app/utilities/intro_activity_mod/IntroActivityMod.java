package it.zalvirio.app.utilities.intro_activity_mod;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.heinrichreimersoftware.materialintro.slide.FragmentSlide;

import java.util.ArrayList;

/**
 * Base activity of a wizard: a ViewPager showing the fragments of the FragmentSlides added with
 * addSlide, also while running. It has no buttons or page indicator of its own (the slides carry
 * their Next and Skip). It sets no result itself.
 */
public class IntroActivityMod extends AppCompatActivity {

    private final ArrayList<FragmentSlide> slides = new ArrayList<>();
    private ViewPager pager;
    private FragmentPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The slides are built and wired by the subclass at every creation, so fragments saved
        // by an earlier instance are not restored (they would come back without their listeners).
        super.onCreate(null);

        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        adapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return slides.get(position).getFragment();
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateBackground();
            }
        });
        setContentView(pager);
    }

    /**
     * Appends a page. Its fragment is added at once rather than at the pager's next layout, so
     * the slide's view exists from onStart (or at once, while running), before any download the
     * subclass started can answer; every page is then kept alive.
     */
    public void addSlide(FragmentSlide slide) {
        slides.add(slide);
        adapter.startUpdate(pager);
        adapter.instantiateItem(pager, slides.size() - 1);
        adapter.finishUpdate(pager);
        adapter.notifyDataSetChanged();
        pager.setOffscreenPageLimit(Math.max(1, slides.size() - 1));
        updateBackground();
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    /**
     * Moves to the next page; on the last one it ends the wizard through finish.
     */
    public void nextSlide() {
        int position = pager.getCurrentItem();
        if (position < slides.size() - 1) {
            pager.setCurrentItem(position + 1);
        } else {
            finish();
        }
    }

    public void previousSlide() {
        int position = pager.getCurrentItem();
        if (position > 0) {
            pager.setCurrentItem(position - 1);
        }
    }

    private void updateBackground() {
        int position = pager.getCurrentItem();
        if (position < slides.size() && slides.get(position).getBackground() != 0) {
            pager.setBackgroundColor(ContextCompat.getColor(this, slides.get(position).getBackground()));
        }
    }

    // No buttons or page indicator of its own: there is nothing for these to change.

    public void setButtonBackFunction(int buttonBackFunction) {
    }

    public void setButtonBackVisible(boolean visible) {
    }

    public void setButtonNextVisible(boolean visible) {
    }

    public void setButtonCtaVisible(boolean visible) {
    }

    public void setPagerIndicatorVisible(boolean visible) {
    }
}
