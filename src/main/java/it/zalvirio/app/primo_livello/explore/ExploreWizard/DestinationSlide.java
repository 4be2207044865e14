/*
 * Shows the destination step of the explore wizard: a grid of provinces and a read-only field
 * that, when tapped, opens FilterActivity with the cities of the selected province. The host must
 * hand over cityForProvinces, resourceProvinces and the listeners before the view is created,
 * because onCreateView builds the grid and calls loadCity straight away. A grid tap refills city
 * and reports the province with an empty city. A city picked in FilterActivity comes back through
 * onActivityResult and is reported together with the same province. Next and Jump forward to the
 * host's listeners only after verifyDestination passes.
 */
package it.zalvirio.app.primo_livello.explore.ExploreWizard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;

import com.heinrichreimersoftware.materialintro.app.SlideFragment;

import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.explore.ElementIconWithText;
import it.zalvirio.app.primo_livello.explore.ExploreWizard.filter.FilterActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class DestinationSlide extends SlideFragment {

    private static final String TAG = "DestinationSlide";

    GridView gvDestination;
    EditText goToFind;
    ConstraintLayout clButton;
    Button btnNext;
    TextView tvJump;
    ViewGroup container;
    Context context;

    /**
     * Cities currently offered to the filter: either all of allCity or one province's list.
     * FilterActivity results are indexes into it.
     */
    ArrayList<String> city = new ArrayList<>();
    /**
     * Every city of every province, refilled by loadCity.
     */
    ArrayList<String> allCity = new ArrayList<>();
    ArrayAdapter<String> adapterCity;

    private OnSelectDestinationListern onSelectDestinationListern;
    private View.OnClickListener clickListenerNext;
    private View.OnClickListener clickListenerJump;

    /**
     * Keyed by the localized province name, the string behind each element's getText(), not by the
     * element id.
     */
    private HashMap<String, ArrayList<String>> cityForProvinces;
    private ArrayList<ElementIconWithText> resourceProvinces = new ArrayList<>();

    /**
     * Index into resourceProvinces, where 0 is the first element and stands for all provinces. It
     * survives view recreation, so loadCity restores the matching list.
     */
    int selectedProvince = 0;

    public void setCityForProvinces(HashMap<String, ArrayList<String>> cityForProvinces) {
        this.cityForProvinces = cityForProvinces;
    }

    public void setResourceProvinces(ArrayList<ElementIconWithText> resourceProvinces) {
        this.resourceProvinces = resourceProvinces;
    }

    public interface OnSelectDestinationListern {
        void OnSelectDestination(String province, String city);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, @Nullable Bundle savedInstanceState) {

        // context is kept for openFilterActivity, so that method works only after the view has
        // been created.
        this.container = container;
        this.context = container.getContext();

        View view = inflater.inflate(R.layout.slide_destination, container, false);

        gvDestination = view.findViewById(R.id.gvDestination);
        final GridAdapter gridAdapter = new GridAdapter(container.getContext(), resourceProvinces);
        gvDestination.setAdapter(gridAdapter);

        gridAdapter.setOnElementClickListern(new GridAdapter.OnElementClickListern() {
            @Override
            public void OnElementClick(int position) {

                ElementIconWithText element = resourceProvinces.get(position);
                Log.d(TAG, getResources().getString(element.getText()));
                city.clear();
                adapterCity = new ArrayAdapter<String>(getContext(), R.layout.select_dialog_item, city);

                // Position 0 is the all entry, so it gets the merged list. Any other position uses
                // its element's text string as the key into cityForProvinces.
                if (position == 0) {
                    city.addAll(allCity);
                } else {
                    city.addAll(cityForProvinces.get(getResources().getString(element.getText())));
                }

                selectedProvince = position;

                // Reports the province id with an empty city, so a city picked earlier is dropped.
                // The listener is called without a null check, so it must be set before the grid
                // is tapped.
                onSelectDestinationListern.OnSelectDestination(resourceProvinces.get(selectedProvince).getId(), "");
            }
        });

        goToFind = view.findViewById(R.id.findCity);

        goToFind.setHint(R.string.filterForDestination);
        goToFind.setHintTextColor(Color.GRAY);

        // not editable: a tap opens the filter activity instead
        goToFind.setEnabled(true);
        goToFind.setCursorVisible(false);
        goToFind.setInputType(InputType.TYPE_NULL);
        goToFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilterActivity();
            }
        });

        clButton = view.findViewById(R.id.clButton);
        btnNext = view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards only when the host set a listener and verifyDestination passes. Jump
                // below follows the same rule.
                if (clickListenerNext != null) {
                    if (verifyDestination()) {
                        clickListenerNext.onClick(btnNext);
                    }
                }
            }
        });

        tvJump = view.findViewById(R.id.tvJump);
        tvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerJump != null) {
                    if (verifyDestination()) {
                        clickListenerJump.onClick(tvJump);
                    }
                }
            }
        });

        // Needs cityForProvinces already set, because loadCity reads its key set.
        loadCity();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityresult" + requestCode + " " + resultCode);
        // 112 matches the request code used in openFilterActivity, and only result code 1 counts
        // as a chosen city.
        if (requestCode == 112) {
            if (resultCode == 1) {
                Log.d(TAG, "openExploreList");

                // appliedFilter is an index into city, the list sent as filters. For example, 2
                // selects the third city, which is both shown in the field and reported with the
                // current province.
                int appliedFilter = data.getExtras().getInt("appliedFilter");

                goToFind.setText(city.get(appliedFilter));

                this.onSelectDestinationListern.OnSelectDestination(resourceProvinces.get(selectedProvince).getId(), city.get(appliedFilter));
            }
        }
    }

    public void openFilterActivity() {
        Log.d(TAG, "openFilter");
        Intent intent = new Intent(context, FilterActivity.class);
        // Passes the whole current city list, so the filter shows only the selected province's
        // cities, or all of them for position 0.
        intent.putExtra("filters", city);

        // The field is the shared element for the scene transition, under the name profile.
        startActivityForResult(intent, 112, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), goToFind, "profile").toBundle());
    }

    /**
     * Merges the cities of every province into allCity, sorted ignoring case, so "cosenza" comes
     * before "Crotone". Duplicates are kept. The list offers the selected province's cities, every
     * city for the default "all" province.
     */
    private void loadCity() {

        // Keys are copied to a list only to iterate by index. Their order does not matter because
        // the merged list is sorted afterwards.
        ArrayList<String> keys = new ArrayList<>(cityForProvinces.keySet());

        // Both lists are cleared first so that a recreated view does not append the cities a
        // second time.
        allCity.clear();
        city.clear();
        for(int i = 0; i < keys.size();i++){
            allCity.addAll(cityForProvinces.get(keys.get(i)));
        }

        Collections.sort(allCity, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareToIgnoreCase(rhs);
            }
        });

        // Uses the same lookup rule as a grid tap, so the list matches the province still selected
        // from an earlier view.
        city.addAll(selectedProvince == 0 ? allCity
                : cityForProvinces.get(getResources().getString(resourceProvinces.get(selectedProvince).getText())));
    }

    public void setOnSelectDestinationListern(OnSelectDestinationListern onSelectDestinationListern) {
        this.onSelectDestinationListern = onSelectDestinationListern;
    }

    public void setOnClickListenerNext(View.OnClickListener onClickListenerNext) {
        this.clickListenerNext = onClickListenerNext;
    }

    public void setOnClickListenerJump(View.OnClickListener onClickListenerJump) {
        this.clickListenerJump = onClickListenerJump;
    }

    /**
     * Returns true unconditionally. Next and Jump therefore always forward to set listeners, and
     * the activity's page-change check never sends the user back.
     */
    public boolean verifyDestination() {
        return true;
    }
}
