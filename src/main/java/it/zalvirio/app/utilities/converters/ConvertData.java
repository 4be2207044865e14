package it.zalvirio.app.utilities.converters;

import android.app.Activity;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConvertData {

    private Activity activity;
    private SimpleDateFormat simpleDateFormat;
    private static final String format_data = "yyyy-MM-dd";


    public ConvertData(Activity activity) {
        this.activity = activity;
        this.simpleDateFormat= new SimpleDateFormat(format_data);


    }



    public String formatData(){
        String format = "";

        return format;
    }

    //convert time to format data_ time
    public String convertDate(String event_date){
        Date date = null;
        try {
            // The input must match yyyy-MM-dd, e.g. 2020-03-05. The output uses the device's
            // locale date format; any other input is returned as it is.
            date = simpleDateFormat.parse(event_date);
        }catch (ParseException e){
            return event_date;
        }

        return DateFormat.getDateFormat(activity.getBaseContext()).format(date);
    }


}
