/*
 * Shows a list of banners in a ViewPager as an endless loop by adding a copy of the last banner
 * before the first and a copy of the first after the last. Every page is inflated from a layout
 * and filled from a String array holding image URI, id, category and title, and its image is
 * loaded with Glide, which then restarts the owning fragment's timer. A page change listener
 * registered in the constructor silently moves from a copy to the matching real page once
 * scrolling stops, so the wrap is not seen. Tapping a page opens its detail through the hosting
 * activity.
 */
package it.zalvirio.app.primo_livello.home.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.HomePage;
import it.zalvirio.app.primo_livello.home.AroundYouFragment;

import java.util.ArrayList;

/**
     * Adapter to represent banners and technically make it circular by doing an infinite scroll with
     * copies in the list of the first and last adv.
     */
    public class CircularEndlessPagerAdapter  extends PagerAdapter {
        ArrayList<String[]> imgBanner;
        AroundYouFragment home;

        /**
         * The listener is attached here, so each adapter built on the same pager adds one more
         * listener.
         */
        public CircularEndlessPagerAdapter(final AroundYouFragment home,ArrayList<String[]> imgBanner, ViewPager pager) {
            this.imgBanner= imgBanner;
            this.home=home;
            pager.addOnPageChangeListener(new SwapPageListener(pager));
        }

        @Override
        public int getCount() {
            // The two extra pages are the wrap-around copies; with no banners nothing is shown, so
            // no copy can index into an empty list.
            if(imgBanner.size()>0)
                return imgBanner.size() + 2;
            else return 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
                LayoutInflater inflater = LayoutInflater.from(container.getContext());
                int value = 0;
                View item_layout = inflater.inflate(R.layout.banner_image, container, false);
                container.addView(item_layout);

                // Maps pager position to banner index: with 3 banners the count is 5, position 0
                // shows index 2, position 4 shows index 0, and position 2 shows index 1.
                if (position == 0) {
                    value= imgBanner.size() - 1;
                } else if (position == imgBanner.size() + 1) {
                    value = 0;
                } else {
                    value = position -1;
                }
                loadOnViewHolder(item_layout, imgBanner.get(value));

                return item_layout;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The cast requires the root of the banner layout to be a ConstraintLayout, otherwise
            // it throws ClassCastException.
            return arg0 == ((ConstraintLayout)arg1);
        }

        private void loadOnViewHolder(View view, String[] bannerShow){

            final Context context=view.getContext();

            final BannerViewHolder viewHolder =new BannerViewHolder(view);

            // Array slots are fixed: 0 image URI, 1 id, 2 category, 3 title; a shorter array
            // throws ArrayIndexOutOfBoundsException.
            viewHolder.bannerId=bannerShow[1];
            viewHolder.category=bannerShow[2];
            viewHolder.titleBanner.setText(bannerShow[3]);

            Glide.with(context).load(Uri.parse(bannerShow[0])).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // A failed load restarts the timer after only 1000 ms, so the carousel moves
                    // on from a broken banner sooner than from a loaded one.
                    home.startTimer(1000);
                    viewHolder.progressBarBanner.setVisibility(View.GONE);
                    // Returning false lets Glide go on with its default handling of the failure on
                    // the target.
                    return false;
                }
                @Override
                public boolean onResourceReady( Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // A loaded image keeps the banner on screen for 5000 ms before the timer
                    // fires.
                    home.startTimer(5000);
                    viewHolder.progressBarBanner.setVisibility(View.GONE);
                    return false;
                }
            }).into(viewHolder.imageView);

        }


        private class BannerViewHolder{
            ImageView imageView;
            TextView titleBanner;
            ProgressBar progressBarBanner;
            String bannerId;
            String category;

            BannerViewHolder(View itemView){
                imageView=itemView.findViewById(R.id.ivBanner);
                titleBanner=itemView.findViewById(R.id.titleBanner);
                progressBarBanner=itemView.findViewById(R.id.progressBarBanner);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The page must be inflated with the HomePage activity as its context, or
                        // this cast fails on click.
                        HomePage base = ((HomePage)v.getContext());

                        // Id and category are read at click time from the fields set in
                        // loadOnViewHolder.
                        base.openDetailFragment(bannerId,category);

                    }
                });
            }
        }

        private class SwapPageListener implements ViewPager.OnPageChangeListener {
            private  ViewPager viewPager;

            SwapPageListener(ViewPager viewPager) {
                this.viewPager = viewPager;

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Jumping only when idle avoids interrupting a swipe or the animation still in
                // progress.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    PagerAdapter adapter = viewPager.getAdapter();
                    if (adapter != null) {
                        int itemCount = adapter.getCount();
                        // getCount returns either 0 or at least 3, so this only stops the empty
                        // case.
                        if (itemCount < 2) {
                            return;
                        }
                        int index = viewPager.getCurrentItem();
                        if (index == 0) {

                            // Position 0 is the copy of the last banner, so it jumps to the real
                            // last page at count minus 2, without animation.
                            viewPager.setCurrentItem(itemCount - 2, false);
                        } else if (index == itemCount - 1) {

                            // The final position is the copy of the first banner, so it jumps to
                            // the real first page at 1.
                            viewPager.setCurrentItem(1, false);
                        }
                    }
                }
            }
        }

    }
