/*
 * List entry for events that adds start and end dates and times to GeneralContentList. The "date"
 * object's start_time and end_time ("yyyy-MM-dd HH:mm:ss") are split into "yyyy-MM-dd" dates and
 * "HH:mm" times. getUpperDescription turns these into a "dd/MM/yyyy" date or date range, where the
 * base class returns null. In the Parcel the four strings follow the base fields, and the Parcel
 * constructor used by CREATOR reads them back in that order.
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

public class Events extends GeneralContentList {
    private String date_start="";
    private String date_end="";

    private String time_start="";
    private String time_end="";


    /**
     * super(in) reads the base fields first, matching writeToParcel.
     */
    protected Events(Parcel in) {
        super(in);
        date_start=in.readString();
        date_end=in.readString();
        time_start=in.readString();
        time_end=in.readString();

    }
    /**
     * When "date" is missing or is not an object, or when either time fails to parse, all four
     * fields stay "" and the getters return "".
     */
    public Events(JSONObject data){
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
                    // Both strings are parsed before any field is set, so one bad value leaves all
                    // four fields empty.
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

    @Override
    public String getUpperDescription(){
        String s="";
        SimpleDateFormat sdfcomplete=new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfSolostring=new SimpleDateFormat("dd/MM/yyyy");
        Date dateS=new Date();
        Date dateE=new Date();
        try {
            dateS=sdfcomplete.parse(date_start);
            dateE=sdfcomplete.parse(date_end);
            // A start and end on the same calendar day return just that date, with no trailing
            // space; the times are not compared.
            if(dateS.equals(dateE)){
                return sdfSolostring.format(dateS);
            }else{
                s+=sdfSolostring.format(dateS);

                // A time other than midnight adds a space, so a start at "09:00" gives a double
                // space before " - ".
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

    public String getDate_start() {
        return date_start;
    }

    public String getDate_end() {
        return date_end;
    }

    public String getTime_start() {
        return time_start;
    }

    public String getTime_end() {
        return time_end;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Base class data goes first, then the four strings in the order the Parcel constructor
        // reads them.
        super.writeToParcel(parcel, i);
        parcel.writeString(date_start);
        parcel.writeString(date_end);
        parcel.writeString(time_start);
        parcel.writeString(time_end);
    }
    @Override
    public int describeContents() {
        return 0;
    }
    public static final Parcelable.Creator<Events> CREATOR = new Parcelable.Creator<Events>() {
        @Override
        public Events createFromParcel(Parcel in) {
            return new Events(in);
        }

        @Override
        public Events[] newArray(int size) {
            return new Events[size];
        }
    };
}
