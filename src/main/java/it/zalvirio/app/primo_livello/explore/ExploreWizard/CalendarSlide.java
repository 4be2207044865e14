/*
 * Wizard slide with a date-range calendar, a next button, a skip label and a progress bar. Each
 * pick on the calendar stores the start and end dates and reports them at once as dd/MM/yyyy
 * strings through the select-data listener, so there is no separate confirm step. Button clicks
 * are forwarded to listeners set by the host. KeyboardChangeStatus hides the button bar and
 * remembers that state, so a later onCreateView restores it. startProgressBar and stopProgressBar
 * swap the progress bar and the main layout, which needs the view to exist; the
 * progress-bar-created listener tells the host when it does.
 */
package it.zalvirio.app.primo_livello.explore.ExploreWizard;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView;
import com.heinrichreimersoftware.materialintro.app.SlideFragment;

import it.zalvirio.app.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarSlide extends SlideFragment {
    private static final String TAG = "CalendarSlide";

    DateRangeCalendarView calendarView;
    ProgressBar progressBar;

    ConstraintLayout clMain;
    TextView tvJump;
    Button btnNext;
    ConstraintLayout clButton;

    private View.OnClickListener clickListenerNext;
    private View.OnClickListener clickListenerJump;

    /**
     * True means the button bar is hidden. onCreateView reapplies it, so the state survives the
     * view being recreated.
     */
    boolean btnVisibility;

    /**
     * These survive view recreation on the same instance and are pushed back into the calendar
     * after each inflate. Both null means no range has been picked yet.
     */
    private Calendar mStartDate = null;
    private Calendar mEndDate = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.slide_calendar, container, false);

        clMain = view.findViewById(R.id.clMain);

        clButton = view.findViewById(R.id.clButton);
        // The mapping is inverted: true hides the bar and false shows it.
        clButton.setVisibility(btnVisibility?View.GONE:View.VISIBLE);
        btnNext = view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is relayed with the original view, and the host's listener is looked
                // up at click time, so it can be set before or after inflation.
                if(clickListenerNext != null)
                    clickListenerNext.onClick(btnNext);
            }
        });
        tvJump = view.findViewById(R.id.tvJump);
        tvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListenerJump != null)
                    clickListenerJump.onClick(tvJump);
            }
        });

        calendarView = (DateRangeCalendarView) view.findViewById(R.id.calendar);
        calendarView.setCalendarListener(new DateRangeCalendarView.CalendarListener() {
            @Override
            public void onFirstDateSelected(Calendar startDate) {
                // A single tap is treated as a one-day range and reported at once; a second tap
                // later reports the full range.
                mStartDate = startDate;
                mEndDate = startDate;
                getSelectedData();
            }

            @Override
            public void onDateRangeSelected(Calendar startDate, Calendar endDate) {
                mStartDate = startDate;
                mEndDate = endDate;
                getSelectedData();
            }
        });
        // Restores a range picked before the view was destroyed. On first creation both values are
        // null.
        calendarView.setSelectedDateRange(mStartDate, mEndDate);
        progressBar = view.findViewById(R.id.progressBar);

        // This is called last, once progressBar and clMain are assigned, so the host can call
        // startProgressBar from this callback.
        if(onProgressBarCreatedListern != null) {
            onProgressBarCreatedListern.OnProgressBarCreated();
        }

        return view;
    }
    /**
     * This touches clButton, so it needs the view to exist. True hides the bar, and the value is
     * kept for the next onCreateView.
     */
    public void KeyboardChangeStatus(boolean visibility) {
        Log.d(TAG, " " + visibility);
        clButton.setVisibility(visibility?View.GONE:View.VISIBLE);
        btnVisibility = visibility;
    }


    // Rispondi ProgressBar Inizializzato
    public interface OnProgressBarCreatedListern{
        void OnProgressBarCreated();
    }
    private OnProgressBarCreatedListern onProgressBarCreatedListern;

    public void setOnProgressBarCreatedListern (OnProgressBarCreatedListern onProgressBarCreatedListern){
        this.onProgressBarCreatedListern = onProgressBarCreatedListern;
    }




    // Rispondi all'OK overrider onSelectData
    public interface OnSelectDataListern{
        void OnSelectData(String start, String end);
    }
    private OnSelectDataListern selectDataListern;
    public void setOnSelectDataListern(OnSelectDataListern onSelectDataListern){
        this.selectDataListern = onSelectDataListern;

    }
    /**
     * Nothing is sent until a listener is set and a date is picked. A pick made before the
     * listener is set is not resent later.
     */
    private void getSelectedData() {
        if(selectDataListern != null && mStartDate != null && mEndDate != null) {
            DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            selectDataListern.OnSelectData(df.format(mStartDate.getTime()), df.format(mEndDate.getTime()));
        }
    }




    public void setOnClickListenerNext (View.OnClickListener onClickListerner){
        this.clickListenerNext = onClickListerner;
    }
    public void setOnClickListenerJump (View.OnClickListener onClickListerner){
        this.clickListenerJump = onClickListerner;
    }




    /**
     * INVISIBLE keeps clMain's space in the layout while loading, while stopProgressBar removes
     * the progress bar entirely with GONE.
     */
    public void startProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        clMain.setVisibility(View.INVISIBLE);
    }
    public void stopProgressBar() {
        progressBar.setVisibility(View.GONE);
        clMain.setVisibility(View.VISIBLE);
    }
}
