/*
 * Wizard slide that shows categories in a grid and reports the id of the one tapped. The list
 * given to setResourceCategories is handed to a GridAdapter when the view is created, so it must
 * be set before onCreateView to appear. The adapter reports taps as positions, which are turned
 * into ElementIconWithText ids for the select-category listener. Next and skip clicks are relayed
 * to host listeners. KeyboardChangeStatus hides the button bar and remembers that for the next
 * view creation.
 */
package it.zalvirio.app.primo_livello.explore.ExploreWizard;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.heinrichreimersoftware.materialintro.app.SlideFragment;

import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.explore.ElementIconWithText;

import java.util.ArrayList;

public class CategorySlide extends SlideFragment {
    private static final String TAG = "CategorySlide";

    GridView gvCategory;

    Button btnNext;
    TextView tvJump;
    ConstraintLayout clButton;
    private View.OnClickListener clickListenerNext;
    private View.OnClickListener clickListenerJump;

    boolean btnVisibility;

    /**
     * Starts empty, so a grid built before a list is set shows no cells. The field keeps the same
     * list object the caller passed.
     */
    private ArrayList<ElementIconWithText> resourceCategories = new ArrayList<>();
    public void setResourceCategories(ArrayList<ElementIconWithText> resourceCategories) {
        this.resourceCategories = resourceCategories;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.slide_category, container, false);

        // Crea la gridView
        gvCategory = (GridView) view.findViewById(R.id.gvCategory);
        // The adapter takes the container's context, so container must be non-null when this view
        // is created.
        gvCategory.setAdapter(new GridAdapter(container.getContext(), resourceCategories));
        ((GridAdapter) gvCategory.getAdapter()).setOnElementClickListern(new GridAdapter.OnElementClickListern() {
            @Override
            public void OnElementClick(int position) {
                // The position indexes resourceCategories, the same list the adapter was given. An
                // entry made with the two-argument constructor sends a null id. The listener is
                // called without a null check, so it must be set before any tap.
                onSelectCategoryListern.OnSelectCategory(resourceCategories.get(position).getId());
            }
        });

        clButton = view.findViewById(R.id.clButton);
        // The mapping is inverted: a remembered true keeps the button bar hidden when the view is
        // recreated.
        clButton.setVisibility(btnVisibility?View.GONE:View.VISIBLE);
        btnNext = view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListenerNext != null)
                    clickListenerNext.onClick(btnNext);
            }
        });
        tvJump = view.findViewById(R.id.tvJump  );
        tvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListenerJump != null)
                    clickListenerJump.onClick(tvJump);
            }
        });

        return view;
    }


    /**
     * This touches clButton, so it must only be called after onCreateView has run.
     */
    public void KeyboardChangeStatus(boolean visibility) {
        Log.d(TAG, " " + visibility);
        clButton.setVisibility(visibility?View.GONE:View.VISIBLE);
        btnVisibility = visibility;
    }


    // Rispondi alla selezione della categoria
    public interface OnSelectCategoryListern{
        void OnSelectCategory(String id);
    }
    private OnSelectCategoryListern onSelectCategoryListern;
    public void setOnSelectCategoryListern(OnSelectCategoryListern onSelectCategoryListern){
        this.onSelectCategoryListern = onSelectCategoryListern;
    }



    public void setOnClickListenerNext (View.OnClickListener onClickListerner){
        this.clickListenerNext = onClickListerner;
    }
    public void setOnClickListenerJump (View.OnClickListener onClickListerner){
        this.clickListenerJump = onClickListerner;
    }
}
