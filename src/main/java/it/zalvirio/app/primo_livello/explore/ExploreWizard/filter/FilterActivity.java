package it.zalvirio.app.primo_livello.explore.ExploreWizard.filter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import it.zalvirio.app.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Search over the names in the "filters" extra. Picking a name returns result code 1 with
 * "appliedFilter", the name's index in the list as it was received (not in the filtered one).
 */
public class FilterActivity extends AppCompatActivity {

    EditText etFilter;
    ListView lvFilter;

    private ArrayList<String> filters;
    /**
     * The names shown and, at the same positions, their indexes in filters.
     */
    private final ArrayList<String> shown = new ArrayList<>();
    private final ArrayList<Integer> shownIndex = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        filters = getIntent().getStringArrayListExtra("filters");

        etFilter = findViewById(R.id.etFilter);
        lvFilter = findViewById(R.id.lvFilter);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, shown);
        lvFilter.setAdapter(adapter);
        lvFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("appliedFilter", (int) shownIndex.get(position));
                setResult(1, data);
                finish();
            }
        });

        etFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                applyFilter(s.toString());
            }
        });

        applyFilter("");
    }

    /**
     * Keeps the names containing text, ignoring case, in their original order.
     */
    private void applyFilter(String text) {
        String query = text.toLowerCase(Locale.getDefault());
        shown.clear();
        shownIndex.clear();
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).toLowerCase(Locale.getDefault()).contains(query)) {
                shown.add(filters.get(i));
                shownIndex.add(i);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
