/*
 * Extends the list-item type with prices parsed from a "prices" JSON array. When parceling, the
 * price list is written after the superclass fields and read back in the same order.
 */
package it.zalvirio.app.utilities.resources.category_resources;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Station extends GeneralContentList {

    private ArrayList<Price> prices;

    public Station(JSONObject obj) {
        super(obj);
        // If "prices" is missing, the exception comes before the list is created, so prices stays
        // null. A bad entry ends the loop but keeps the entries before it.
        try {
            JSONArray price_list = obj.getJSONArray("prices");

            prices = new ArrayList<>();
            for (int i = 0; i < price_list.length(); i += 1)
                prices.add(new Price(price_list.getJSONObject(i)));
        } catch (JSONException jsonEx) {
        }
    }

    protected Station(Parcel in) {
        // The superclass must read first because writeToParcel writes its fields first. A null
        // prices list goes through the Parcel as null and comes back null.
        super(in);
        prices = in.createTypedArrayList(Price.CREATOR);
    }

    public static final Creator<Station> CREATOR = new Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel in) {
            return new Station(in);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };

    public ArrayList<Price> getPrices() {
        return prices;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(prices);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
