package it.zalvirio.app.utilities.resources.category_resources;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import it.zalvirio.app.GlobalClass;
import it.zalvirio.app.utilities.resources.ReaderSecureJson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * A town: its key ("id", the explore query's city parameter) and its display name ("city").
 */
public class City implements Parcelable {

    private String id;
    private String city;

    /**
     * Missing keys give "", so getCity is never null.
     */
    public City(JSONObject obj) {
        this.id = ReaderSecureJson.getStringValue(obj, "id");
        this.city = ReaderSecureJson.getStringValue(obj, "city");
    }

    /**
     * Read order must match writeToParcel: id, city.
     */
    protected City(Parcel in) {
        this.id = in.readString();
        this.city = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.city);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getCity() {
        return city;
    }

    /**
     * Turns the downloaded towns (province code -> towns) into three maps:
     * [0] province display name -> town names, with all five provinces present (an empty list when
     * none came for one); [1] town key -> name; [2] town name -> key.
     * Codes other than the five provinces are skipped.
     */
    public static Object[] tabCityConverter(HashMap<String, ArrayList<City>> tab, GlobalClass application, Resources resources) {
        HashMap<String, ArrayList<String>> cityForProvinces = new HashMap<>();
        HashMap<String, String> cityKV = new HashMap<>();
        HashMap<String, String> cityVK = new HashMap<>();

        String[] provinces = {GlobalClass.CZ, GlobalClass.CS, GlobalClass.KR, GlobalClass.RC, GlobalClass.VV};
        for (String prov : provinces)
            cityForProvinces.put(resources.getString(application.getStringByProvince(prov)), new ArrayList<String>());

        for (String prov : tab.keySet()) {
            // an unknown code maps to the "all" name, which is not a key here
            ArrayList<String> names = cityForProvinces.get(resources.getString(application.getStringByProvince(prov)));
            if (names == null)
                continue;
            for (City c : tab.get(prov)) {
                names.add(c.getCity());
                cityKV.put(c.getId(), c.getCity());
                cityVK.put(c.getCity(), c.getId());
            }
        }

        return new Object[]{cityForProvinces, cityKV, cityVK};
    }
}
