/*
 * Reads a string or a number from a JSONObject without throwing, turning a missing key, a JSON
 * null or an unhandled value type into a default.
 */
package it.zalvirio.app.utilities.resources;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ReaderSecureJson {
    /**
     * Returns "" for a null object, a missing key, JSON null, or a value that is neither a String
     * nor an Integer, such as a Double or Boolean. An Integer 7 gives "7".
     */
    public static String getStringValue(JSONObject obj, String key) {
        String value="";
        if (obj == null){
            return "";
        }
        if (obj.has(key) && !obj.isNull(key)) {
            try {
                Object v = obj.get(key);
                if (v instanceof String) {
                    value = obj.optString(key, "");
                }
                else if (v instanceof Integer) {
                    value = String.valueOf(obj.optInt(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("ReaderSecureJson", "errore parsing a" + key);
            }
        }
        return value;
    }
    /**
     * Returns -1 when the key is missing or JSON null, when the value is an empty or non-numeric
     * string, or when it is not a Double, String or Integer. Numeric strings are parsed, e.g. "3.5"
     * gives 3.5.
     */
    public static Double getNumberValue(JSONObject obj, String key) {
        double value=-1;
        if (obj.has(key) && !obj.isNull(key)) {
            try {
                Object v = obj.get(key);
                if (v instanceof Double)
                    value = obj.optDouble(key, -1.0);
                else if (v instanceof String){
                    if(!obj.optString(key,"-1").equals(""))
                        value = Double.valueOf(obj.optString(key, "-1"));
                }
                else if (v instanceof Integer)
                    value = Double.valueOf(obj.optInt(key, -1));

            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                Log.e("dataPoiVerbose", "errore parsing a" + key);
            }
        }
        return value;
    }
}
