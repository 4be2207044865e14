/*
 * Fills a vertical container with rows of CategoryButton tiles, one tile per section, as soon as
 * the adapter is constructed. It keeps no later state and offers no refresh. Each row is a
 * horizontal LinearLayout whose weight sum equals its number of tiles, so every tile in a row gets
 * an equal share of the width.
 */
package it.zalvirio.app.primo_livello.home.component;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import it.zalvirio.app.GlobalClass;
import it.zalvirio.app.primo_livello.home.AroundYouFragment;
import it.zalvirio.app.utilities.resources.home_resources.Sections;

import java.util.ArrayList;

public class CategoryButtonAdapter {

    private ArrayList<Sections> sections;

    private GlobalClass application;

    private Context context;
    private AroundYouFragment homeFragment;
    private LinearLayout llCategoryButton;


    public CategoryButtonAdapter(GlobalClass globalClass, Context context, AroundYouFragment homeFragment, LinearLayout llCategoryButton, ArrayList<Sections> sections) {
        this.application = globalClass;
        this.context=context;
        this.homeFragment = homeFragment;
        this.llCategoryButton=llCategoryButton;
        this.sections=sections;
        init();
    }

    // Lays out the category buttons in rows of three, with a final shorter row for the remainder
    private void init() {


            // An empty list adds nothing to the container.
            if(sections.size()>0) {


                // For example, 7 sections give 2 full rows holding indices 0-2 and 3-5, and a
                // remain of 1, so index 6 lands alone in a last row.
                int count_riga=sections.size()/3;

                int remain=sections.size()%3;

                for(int i=1; i<=count_riga;i++){

                    LinearLayout llRiga=new LinearLayout(context);
                    llRiga.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    llRiga.setOrientation(LinearLayout.HORIZONTAL);

                    llRiga.setWeightSum(3);

                    for(int j=0;j<3;j++){


                        // Row i, counted from 1, holds sections (i-1)*3 through (i-1)*3+2.
                        CategoryButton cb=new CategoryButton(context,application,homeFragment,sections.get((i-1)*3+j));
                        llRiga.addView(cb);

                    }

                    llCategoryButton.addView(llRiga);

                }

                if(remain!=0){

                    LinearLayout llRiga=new LinearLayout(context);
                    llRiga.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    llRiga.setOrientation(LinearLayout.HORIZONTAL);

                    // Setting the weight sum to the remainder (1 or 2) stretches the last tiles
                    // across the full width instead of leaving empty thirds.
                    llRiga.setWeightSum(remain);

                    for(int j=0;j<remain;j++){


                        CategoryButton cb=new CategoryButton(context,application,homeFragment,sections.get(count_riga*3+j));
                        llRiga.addView(cb);

                    }

                    llCategoryButton.addView(llRiga);


                }


            }






    }

}
