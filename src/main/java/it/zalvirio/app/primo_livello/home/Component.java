/*
 * Renders one home section as a titled horizontal list. Each constructor stores the elements, the
 * owning fragment and the section type, then init inflates the layout. init wraps every element
 * together with the type's category into an ElementoCustom for MyCustomCompAdapter and sets the
 * title from the type. Dragging the list switches off the fragment's swipe-to-refresh until the
 * touch ends. "Show all" opens a general list for the type through a listener set after
 * construction.
 */
package it.zalvirio.app.primo_livello.home;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.zalvirio.app.GlobalClass;
import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.HomePageActivityInteractionListern;
import it.zalvirio.app.primo_livello.home.component.ElementoCustom;
import it.zalvirio.app.primo_livello.home.component.MyCustomCompAdapter;
import it.zalvirio.app.utilities.resources.home_resources.SingleElement;

import java.util.ArrayList;

/**
 * Elemento del homepage componente, aggiunto alla view, per ogni categoria.
 */

public class Component extends LinearLayout {
    RecyclerView listElements;
    TextView showAll;
    ArrayList<SingleElement> data;
    LinearLayoutManager horizontalLayoutManager;
    String type;
    TextView titleCat;
    HomePageActivityInteractionListern homePageActivityInteractionListern;
    GlobalClass application;
    AroundYouFragment homeFragment;

    /**
     * Does not call init, so no layout is inflated and all fields stay null.
     */
    public Component(Context context) {
        super(context);
    }


    /**
     * Only context, homeFragment, elements and initialType are used; the label, title and colour
     * arguments do not affect the view.
     */
    public Component(Context context, AroundYouFragment homeFragment, ArrayList<SingleElement> elements, String mostratutti_label, String titleCat_str, String initialType, String backgroundLayoutColor, String titleCatColor, String mostrtutti_color) {
        super(context);
        application = (GlobalClass) getContext().getApplicationContext();

        this.data = elements;
        this.homeFragment = homeFragment;
        this.type = initialType;
        init();
    }

    public Component(Context context, AroundYouFragment homeFragment, ArrayList<SingleElement> elements, String type) {
        super(context);
        application = (GlobalClass) getContext().getApplicationContext();


        this.data = elements;
        this.homeFragment = homeFragment;
        this.type = type;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.component_home, this);
        showAll = findViewById(R.id.mostratutti);
        titleCat = findViewById(R.id.titleCat);
        listElements = findViewById(R.id.listPOI);

        horizontalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Item prefetch is turned off for the horizontal list.
        horizontalLayoutManager.setItemPrefetchEnabled(false);

        // lista orizzontale degli elementi della categoria
        listElements.setLayoutManager(horizontalLayoutManager);
        // One wrapper per element, all sharing the category looked up for this section's type.
        ElementoCustom[] dataList = new ElementoCustom[data.size()];

        for (int i = 0; i < data.size(); i++)
            dataList[i] = new ElementoCustom(data.get(i), application.getCategory(type));

        MyCustomCompAdapter adapter = new MyCustomCompAdapter(getContext(), R.layout.custom_comp_element, dataList);

        // Shown for every type except topevent and topplace; for those two its visibility stays as
        // the layout defines it.
        if (!type.equals("topevent") && !type.equals("topplace")) {
            showAll.setVisibility(VISIBLE);
        }

        titleCat.setVisibility(VISIBLE);
        titleCat.setText(application.getStringByType(type));

        listElements.setAdapter(adapter);

        // Returning false lets the RecyclerView still scroll, while the fragment's
        // swipe-to-refresh is off during the move.
        listElements.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View arg0, MotionEvent arg1) {
                switch (arg1.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_MOVE:
                        homeFragment.enableSwipeHome(false);
                        break;

                    case (MotionEvent.ACTION_CANCEL):
                        homeFragment.enableSwipeHome(true);
                        break;
                    case (MotionEvent.ACTION_UP):
                        homeFragment.enableSwipeHome(true);
                }
                return false;
            }
        });


        //Mostra tutti
        showAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homePageActivityInteractionListern != null)
                    homePageActivityInteractionListern.openListGeneral(application.getTemporaryUrl() + type, type);

            }
        });

    }

    public void setHomePageActivityInteractionListern(HomePageActivityInteractionListern listern) {
        homePageActivityInteractionListern = listern;
    }
}
