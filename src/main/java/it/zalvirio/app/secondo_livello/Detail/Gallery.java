/*
 * Shows a full-screen, swipeable gallery of images. The image sources, their descriptions and
 * licences arrive as parallel string lists in the launching intent's extras, along with a start
 * index. onCreate reads the extras and fills the caption, licence and "n of size" counter for the
 * start page. It then installs GalleryAdapter, and the page-change listener refreshes those three
 * views on every swipe. The adapter builds one zoomable image view per page: sources containing
 * "http" are fetched asynchronously with Glide at display size, and any other source is decoded
 * from a file path with downsampling and then rotated according to its EXIF orientation.
 */
package it.zalvirio.app.secondo_livello.Detail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import it.zalvirio.app.R;
import it.zalvirio.app.utilities.image_utility.ExtendedViewPager;
import it.zalvirio.app.utilities.image_utility.TouchImageView;

import java.io.IOException;
import java.util.ArrayList;

public class Gallery extends Activity {
    private TextView description_image;
    private TextView licence_image;
    private TextView number_image_show;
    /**
     * The url, description and licence lists are read as parallel lists indexed by page position;
     * a non-empty description or licence list needs an entry for every page index, or get() throws
     * when that page is selected.
     */
    private ArrayList<String> url = new ArrayList<>();
    private ArrayList<String> description = new ArrayList<>();
    private ArrayList<String> licence = new ArrayList<>();

    private String number_image_of_size = null;

    /**
     * This is 0-based and defaults to 0 when the intent has no extras; in that case the lists stay
     * empty and the counter reads "1" with a size of 0.
     */
    private int current_position = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes the activity on back, but still passes the event to the superclass so default
        // handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.gallery_layout_place);


        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            url = bundle.getStringArrayList("url_bitmap");
            description = bundle.getStringArrayList("description");
            licence = bundle.getStringArrayList("licence");
            current_position = bundle.getInt("current_position");
        }

        description_image = findViewById(R.id.description_image_place);
        licence_image = findViewById(R.id.licence_image_place);

        if (!description.isEmpty()) {
            // Only the start page's caption is set here; later pages are set by the listener's
            // onPageSelected.
            description_image.setText(description.get(current_position));
        }

        if (!licence.isEmpty()) {
            licence_image.setText(licence.get(current_position));
        }

        number_image_show = findViewById(R.id.number_image_place);
        number_image_of_size = " " + getResources().getString(R.string.show_text_number_page_of_size) + " ";
        // Evaluation runs left to right, so current_position + 1 is added as integers before any
        // concatenation; position 2 with five urls gives "3", then the spaced label, then "5".
        number_image_show.setText(current_position + 1 + number_image_of_size + url.size());


        ExtendedViewPager viewPager = findViewById(R.id.view_pager_gallery_place);
        viewPager.setAdapter(new GalleryAdapter(url));
        //setting current position to click on item
        viewPager.setCurrentItem(current_position);
        // Only onPageSelected does any work; it repeats the start-page logic for the newly
        // selected index.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (!description.isEmpty()) {
                    description_image.setText(description.get(position));
                }
                if (!licence.isEmpty()) {
                    licence_image.setText(licence.get(position));
                }

                number_image_show.setText(position + 1 + number_image_of_size + url.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class GalleryAdapter extends PagerAdapter {
        private final ArrayList<String> utl_image;
        private ProgressBar progress;
        private ImageView button_close_show_image;

        GalleryAdapter(ArrayList<String> utl_image) {
            this.utl_image = utl_image;
            // The progress bar and close button belong to the activity layout, not to a page, so
            // every page shares the same progress bar.
            this.progress = findViewById(R.id.galleryProgressBar);
            this.button_close_show_image = findViewById(R.id.button_close_show_image_place);

            this.button_close_show_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Gallery.this.finish();
                }
            });

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is created per instantiation; destroyItem removes it again, so pages are
            // not reused.
            final TouchImageView image = new TouchImageView(container.getContext());

            String image_source = utl_image.get(position);

            // The check uses contains, so any source with "http" anywhere in it goes to Glide;
            // everything else is treated as a local file path.
            if (image_source != null && image_source.contains("http")) {
                String image_url = image_source;
                Log.d("urlimage", image_url);
                // The target is sized to the display's width and height, so Glide scales the
                // bitmap for the screen rather than loading it at full resolution.
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(Uri.parse(image_url))
                        .into(new SimpleTarget<Bitmap>(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight()) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                image.setImageBitmap(resource);
                                // Resets the zoom so each newly delivered bitmap starts unzoomed.
                                image.setZoom(1f);
                                progress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                                // When Glide clears the request, the placeholder replaces the
                                // bitmap so the view no longer shows the released resource.
                                progress.setVisibility(View.GONE);
                                image.setImageDrawable(placeholder);
                            }
                        });
            } else {
                loadImage(image, image_source);
                // The local decode runs synchronously, so the image is already set by the time the
                // spinner is hidden.
                progress.setVisibility(View.GONE);
            }
            // MATCH_PARENT for both width and height, so the image fills the page.
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The view itself serves as the page key, which matches the identity check in
            // isViewFromObject and the cast in destroyItem.
            return image;

        }


        private void loadImage(ImageView image, String image_path) {

            // Decodes a downsampled bitmap first; the EXIF step below only decides how that bitmap
            // is rotated.
            Bitmap bit = setPic(image, image_path);

            ExifInterface exif = null;
            try {
                // Orientation comes from the file's EXIF tag; on an IOException the bitmap is shown
                // as decoded.
                exif = new ExifInterface(image_path);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        image.setImageBitmap(rotateImage(bit, 180));
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        image.setImageBitmap(rotateImage(bit, 90));
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        // A rotation of -90 degrees has the same effect as 270 degrees.
                        image.setImageBitmap(rotateImage(bit, -90));
                        break;
                    default:
                        image.setImageBitmap(bit);
                        break;

                }

            } catch (IOException e) {
                e.printStackTrace();
                image.setImageBitmap(bit);
            }

        }

        public Bitmap rotateImage(Bitmap source, float angle) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            // Passing the rotation matrix makes createBitmap return a new bitmap with swapped
            // dimensions for quarter turns; an 800x600 source becomes 600x800. The filter flag
            // smooths the result.
            return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }

        /*
        resample image (to prevent OutOfMemoryError)
           */
        private Bitmap setPic(ImageView mImageView, String mCurrentPhotoPath) {
            // Get the display size (not used for the target size)
            Point size = new Point();

            getWindowManager().getDefaultDisplay().getSize(size);

            // Get the dimensions of the bitmap
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
            // size is known before the real decode.
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            //setting temp value
            int targetW = 500;
            int targetH = 500;

            Log.d("gallery", "w " + targetW + " H" + targetH);
            // Determine how much to scale down the image
            int scaleFactor = 1;
            try {
                // Integer division takes the smaller ratio: a 2000x1500 photo gives min(4, 3) = 3.
                // Any image under 500 pixels on a side gives 0, which the decoder treats like 1
                // (no downsampling). The decoder also rounds non-power-of-two values down, so 3
                // acts as 2.
                scaleFactor = Math.min(photoW / targetW, photoH / targetH);

            } catch (Exception ignored) {

            }
            // Decode the image file with the computed sample size
            bmOptions.inJustDecodeBounds = false;
            // The options object is reused from the bounds pass, so inJustDecodeBounds must be
            // reset first or this second decode would again return no bitmap.
            bmOptions.inSampleSize = scaleFactor;

            return BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Called when a page leaves the pager's retained range; removing the view keeps the
            // container in step with instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The page count comes from the source list alone, so a shorter description or licence
            // list does not limit the number of pages.
            return utl_image.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
