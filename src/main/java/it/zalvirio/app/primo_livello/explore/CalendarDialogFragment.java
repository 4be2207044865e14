/*
 * Shows a title-less dialog that holds a date-range calendar with cancel and confirm labels. The
 * calendar listener keeps the latest picked start and end dates in two fields. Confirming formats
 * both dates as dd/MM/yyyy strings, hands them to the listener set through setOnSelectDataListern,
 * and then dismisses. Cancelling only dismisses, and confirming with no listener or no date picked
 * also dismisses without a callback.
 */
package it.zalvirio.app.primo_livello.explore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView;

import it.zalvirio.app.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarDialogFragment extends DialogFragment {
    TextView tvAnnulla;
    TextView tvOk;
    DateRangeCalendarView calendarView;

    private Calendar mStartDate = null;
    private Calendar mEndDate = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar is dropped before the layout is inflated, because window features must be
        // requested before content is added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_fragment_calendar, container, false);

        tvAnnulla = (TextView) view.findViewById(R.id.tvAnnulla);
        tvAnnulla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvOk = (TextView) view.findViewById(R.id.tvOk);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both dates are only set after at least one tap on the calendar. Picking only the
                // 5th of a month reports the same dd/MM/yyyy string twice, and with no pick the
                // dialog closes silently.
                if(selectDataListern != null && mStartDate != null && mEndDate != null) {
                    DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                    selectDataListern.OnSelectData(df.format(mStartDate.getTime()), df.format(mEndDate.getTime()));
                }
                dismiss();
            }
        });

        calendarView = (DateRangeCalendarView) view.findViewById(R.id.calendar);
        calendarView.setCalendarListener(new DateRangeCalendarView.CalendarListener() {
            @Override
            public void onFirstDateSelected(Calendar startDate) {
                // A single tap counts as a one-day range, so the end mirrors the start until a
                // second date is picked.
                mStartDate = startDate;
                mEndDate = startDate;
            }

            @Override
            public void onDateRangeSelected(Calendar startDate, Calendar endDate) {
                mStartDate = startDate;
                mEndDate = endDate;
            }
        });

        return view;
    }



    // Rispondi all'OK overrider onSelectData
    public interface OnSelectDataListern{
        void OnSelectData(String start, String end);
    }
    /**
     * This is read only when confirm is tapped, so the host may assign it after the dialog is
     * shown.
     */
    private OnSelectDataListern selectDataListern;
    public void setOnSelectDataListern(OnSelectDataListern onSelectDataListern){
        this.selectDataListern = onSelectDataListern;
    }

}
