// Stand-in for the date-range picker view of com.archit.calendardaterangepicker (layouts slide_calendar and
// dialog_fragment_calendar): a month with previous/next arrows over a grid of days. The first tap picks the
// start day, the second the end day (a day before the start becomes the new start instead).
package com.archit.calendardaterangepicker.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateRangeCalendarView extends LinearLayout {

    public interface CalendarListener {
        void onFirstDateSelected(Calendar startDate);

        void onDateRangeSelected(Calendar startDate, Calendar endDate);
    }

    private static final int COLOR_EDGE = 0xFF1E88E5;
    private static final int COLOR_RANGE = 0xFFBBDEFB;

    private CalendarListener calendarListener;

    /** First day of the month shown. */
    private final Calendar month = Calendar.getInstance();
    /** Selection, as midnight of the day; end is null while only the start is picked. */
    private Calendar startDate;
    private Calendar endDate;

    private final TextView tvMonth;
    private final TextView[] cells = new TextView[42];

    public DateRangeCalendarView(Context context) {
        this(context, null);
    }

    public DateRangeCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int cellHeight = (int) (40 * getResources().getDisplayMetrics().density);

        // header: < month year >
        LinearLayout header = new LinearLayout(context);
        TextView prev = newCell(context, "<");
        tvMonth = newCell(context, "");
        TextView next = newCell(context, ">");
        header.addView(prev, new LayoutParams(0, cellHeight, 1));
        header.addView(tvMonth, new LayoutParams(0, cellHeight, 5));
        header.addView(next, new LayoutParams(0, cellHeight, 1));
        prev.setOnClickListener(v -> changeMonth(-1));
        next.setOnClickListener(v -> changeMonth(1));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // weekday names, starting from the locale's first day of the week
        String[] names = new DateFormatSymbols().getShortWeekdays();
        LinearLayout weekdays = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            int day = (month.getFirstDayOfWeek() - 1 + i) % 7 + 1;
            weekdays.addView(newCell(context, names[day]), new LayoutParams(0, cellHeight, 1));
        }
        addView(weekdays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // six weeks of day cells
        for (int row = 0; row < 6; row++) {
            LinearLayout week = new LinearLayout(context);
            for (int col = 0; col < 7; col++) {
                final TextView cell = newCell(context, "");
                cell.setOnClickListener(v -> {
                    if (v.getTag() != null) {
                        onDayClick((Calendar) v.getTag());
                    }
                });
                cells[row * 7 + col] = cell;
                week.addView(cell, new LayoutParams(0, cellHeight, 1));
            }
            addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        month.setTime(dayOf(Calendar.getInstance()).getTime());
        month.set(Calendar.DAY_OF_MONTH, 1);
        refresh();
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    /**
     * Shows the given range as selected, and its first month; a null start or end clears the selection.
     */
    public void setSelectedDateRange(Calendar startDate, Calendar endDate) {
        if (startDate == null || endDate == null) {
            this.startDate = null;
            this.endDate = null;
        } else {
            this.startDate = dayOf(startDate);
            this.endDate = dayOf(endDate);
            month.setTime(this.startDate.getTime());
            month.set(Calendar.DAY_OF_MONTH, 1);
        }
        refresh();
    }

    private TextView newCell(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        return tv;
    }

    private static Calendar dayOf(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static boolean sameDay(Calendar day, Calendar other) {
        return other != null && day.getTimeInMillis() == other.getTimeInMillis();
    }

    private void changeMonth(int amount) {
        month.add(Calendar.MONTH, amount);
        refresh();
    }

    private void onDayClick(Calendar day) {
        if (startDate == null || endDate != null || day.before(startDate)) {
            startDate = day;
            endDate = null;
            refresh();
            if (calendarListener != null) {
                calendarListener.onFirstDateSelected((Calendar) startDate.clone());
            }
        } else {
            endDate = day;
            refresh();
            if (calendarListener != null) {
                calendarListener.onDateRangeSelected((Calendar) startDate.clone(), (Calendar) endDate.clone());
            }
        }
    }

    /** Redraws the month title and the day cells with the current selection. */
    private void refresh() {
        tvMonth.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        int offset = (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int dayOfMonth = i - offset + 1;
            if (dayOfMonth < 1 || dayOfMonth > days) {
                cell.setText("");
                cell.setTag(null);
                cell.setClickable(false);
                cell.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            Calendar day = (Calendar) month.clone();
            day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            cell.setText(String.valueOf(dayOfMonth));
            cell.setTag(day);
            cell.setClickable(true);
            boolean edge = sameDay(day, startDate) || sameDay(day, endDate);
            boolean inRange = startDate != null && endDate != null && day.after(startDate) && day.before(endDate);
            cell.setBackgroundColor(edge ? COLOR_EDGE : inRange ? COLOR_RANGE : Color.TRANSPARENT);
            cell.setTextColor(edge ? Color.WHITE : tvMonth.getCurrentTextColor());
        }
    }
}
