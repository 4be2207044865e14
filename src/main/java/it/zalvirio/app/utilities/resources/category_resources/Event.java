/*
 * Event detail that adds start and end dates and times to GeneralDetail. The constructor reads
 * start_time and end_time from the "date" object as "yyyy-MM-dd HH:mm:ss" and splits each into a
 * "yyyy-MM-dd" date and an "HH:mm" time. getDateString later parses the dates again and shows them
 * as "dd/MM/yyyy". In the Parcel the four strings follow what super.writeToParcel writes, and the
 * Parcel constructor that CREATOR calls reads them back in the same order.
 */
package it.zalvirio.app.utilities.resources.category_resources;

import android.os.Parcel;
import android.os.Parcelable;

import it.zalvirio.app.utilities.resources.ReaderSecureJson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Event extends GeneralDetail {
    private String date_start="";
    private String date_end="";

    private String time_start="";
    private String time_end="";


    /**
     * super(in) must run first to consume what super.writeToParcel wrote; the four fields are then
     * read in writeToParcel's order.
     */
    protected Event(Parcel in) {
        super(in);
        date_start=in.readString();
        date_end=in.readString();
        time_start=in.readString();
        time_end=in.readString();

    }
    /**
     * Without a "date" object, or when either time fails to parse, all four fields stay "".
     */
    public Event(JSONObject data){
        super(data);
        try {
            if(data.has("date")) {
                String dateS=ReaderSecureJson.getStringValue(data.getJSONObject("date"), "start_time");
                String dateE=ReaderSecureJson.getStringValue(data.getJSONObject("date"), "end_time");
                SimpleDateFormat sdfcomplete=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdfsolo=new SimpleDateFormat("HH:mm");
                Date dateAS=new Date();
                Date dateAE=new Date();
                try {
                    // Formatting starts only after both parses succeed, so a bad end_time leaves
                    // the start fields empty as well. A missing key arrives as "" and fails to
                    // parse. Example: a start_time ending in "18:30:00" gives time_start "18:30".
                    dateAS=sdfcomplete.parse(dateS);
                    dateAE=sdfcomplete.parse(dateE);

                    date_start=sdf.format(dateAS);
                    date_end=sdf.format(dateAE);

                    time_start=sdfsolo.format(dateAS);
                    time_end=sdfsolo.format(dateAE);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
        }
    }


    /**
     * Gives a single space when the date was never parsed.
     */
    public String getDateStart() {
        return date_start+" "+time_start;
    }

    public String getDateEnd() {
        return date_end+" "+time_end;
    }

    /**
     * Returns "" when either date is empty or cannot be parsed, because text is appended only
     * after both parses succeed.
     */
    public String getDateString(){
        String s="";
        SimpleDateFormat sdfcomplete=new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfSolostring=new SimpleDateFormat("dd/MM/yyyy");
        Date dateS=new Date();
        Date dateE=new Date();
        try {
            dateS=sdfcomplete.parse(date_start);
            dateE=sdfcomplete.parse(date_end);
            // Both dates parse to midnight, so this compares calendar days and ignores the times.
            // A single day gives that date followed by a trailing space.
            if(dateS.equals(dateE)){
                s+=sdfSolostring.format(dateS);
                s+=" ";
            }else{
                s+=sdfSolostring.format(dateS);

                // A time other than "00:00" adds an extra space; for example, time_start "18:30"
                // leaves a double space before the dash.
                if(!time_start.equals("00:00"))
                    s+=" ";
                s+=" - "+sdfSolostring.format(dateE);

                if(!time_end.equals("00:00"))
                    s+=" ";

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Superclass data goes first, matching the order the Parcel constructor reads.
        super.writeToParcel(parcel, i);
        parcel.writeString(date_start);
        parcel.writeString(date_end);
        parcel.writeString(time_start);
        parcel.writeString(time_end);
    }
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
