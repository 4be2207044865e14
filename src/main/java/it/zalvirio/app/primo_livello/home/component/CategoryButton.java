/*
 * Builds one tappable home category tile that shows the icon and label for a single section and
 * scrolls the around-you screen to that section when pressed. The four-argument constructor stores
 * the application, section and fragment, sizes the tile for a LinearLayout row and attaches the
 * click handler. Only then does it call init, which inflates the layout and fills the label and
 * image from the section type.
 */
package it.zalvirio.app.primo_livello.home.component;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.zalvirio.app.GlobalClass;
import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.home.AroundYouFragment;
import it.zalvirio.app.utilities.resources.home_resources.Sections;
import it.zalvirio.app.utilities.toggle.ImageViewToggle;

public class CategoryButton extends RelativeLayout {

    private String TAG="CategoryButton";
    TextView tvCategoryText;
    ImageViewToggle ivCategoryImage;
    private GlobalClass application;
    private Sections section;
    private AroundYouFragment aroundYouFragment;

    /**
     * Builds an empty tile: no layout is inflated and every field stays null, so only the
     * four-argument constructor gives a usable button.
     */
    public CategoryButton(Context context) {
        super(context);
    }

    public CategoryButton(Context context, GlobalClass globalClass, final AroundYouFragment aroundYouFragment, final Sections section) {
        super(context);
        this.application = globalClass;
        this.section=section;
        this.aroundYouFragment=aroundYouFragment;
        // A weight of 1 lets the parent row's weight sum split the width evenly, so each of three
        // tiles in a row with sum 3 takes a third.
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1f));
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // tvCategoryText is only assigned in init, which runs inside the constructor
                // before any click can be delivered.
                Log.d(TAG,tvCategoryText.getText()+"");
                aroundYouFragment.scrollTo(section.getType());
            }
        });
        init();

    }

    private void init(){
        Log.d(TAG,"init");
        inflate(getContext(), R.layout.category_button,this);
        ivCategoryImage= (ImageViewToggle) findViewById(R.id.ivCategoryImage);
        tvCategoryText=(TextView) findViewById(R.id.tvCategoryText);
        tvCategoryText.setText(application.getStringByType(section.getType()));
        ivCategoryImage.setToggle(true);
        ivCategoryImage.setImageResource(application.getImageCategory(section.getType()));


    }

}
