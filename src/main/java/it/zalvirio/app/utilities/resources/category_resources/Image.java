/*
 * Holds one image record, built from a JSON object or rebuilt from a Parcel, and exposes its
 * fields through getters only. The JSON constructor reads ten strings and three numbers through
 * ReaderSecureJson, plus an is_primary flag. writeToParcel and the Parcel constructor move the
 * same fourteen fields in the same order: ten strings, three doubles, then one int. GeneralDetail
 * fills its attachment list with these from the "attachments" array.
 */
package it.zalvirio.app.utilities.resources.category_resources;

import android.os.Parcel;
import android.os.Parcelable;

import it.zalvirio.app.utilities.resources.ReaderSecureJson;

import org.json.JSONObject;

public class Image implements Parcelable {

    private String button_class;
    private String classe;
    private String id;
    private String md5;
    private String type;
    private String url;
    private String title;
    private String caption;
    private String description;
    private String copyright;
    private double width;
    private double height;
    private double dimension;
    private int is_primary;

    /**
     * Leaves every string null and every number 0, including is_primary, which the JSON
     * constructor would default to 1.
     */
    public Image() {
    
    }
    
    public Image(JSONObject obj) {


        this.button_class = ReaderSecureJson.getStringValue(obj, "button_class");
        // The JSON key "class" is stored in the field classe.
        this.classe = ReaderSecureJson.getStringValue(obj, "class");
        this.id = ReaderSecureJson.getStringValue(obj, "id");
        this.md5 = ReaderSecureJson.getStringValue(obj, "md5");
        this.type = ReaderSecureJson.getStringValue(obj, "type");
        this.url = ReaderSecureJson.getStringValue(obj, "url");
        this.title = ReaderSecureJson.getStringValue(obj, "title");
        this.caption = ReaderSecureJson.getStringValue(obj, "caption");
        this.description = ReaderSecureJson.getStringValue(obj, "description");
        this.copyright = ReaderSecureJson.getStringValue(obj, "copyright");

        // The numbers are kept as doubles, so getWidth returns a value such as 640.0 even for a
        // whole number.
        this.width = ReaderSecureJson.getNumberValue(obj, "width");
        this.height = ReaderSecureJson.getNumberValue(obj, "height");
        this.dimension = ReaderSecureJson.getNumberValue(obj, "dimension");

        // optInt also converts a numeric string such as "0". It falls back to 1 when the key is
        // missing or not numeric, so an image counts as primary unless the JSON says otherwise.
        this.is_primary = obj.optInt("is_primary", 1); // default 1
    }


    /**
     * Reads must follow writeToParcel's order exactly; swapping two string reads, such as url and
     * title, would silently swap their values.
     */
    protected Image(Parcel in) {
        button_class = in.readString();
        classe = in.readString();
        id = in.readString();
        md5 = in.readString();
        type = in.readString();
        url = in.readString();
        title = in.readString();
        caption = in.readString();
        description = in.readString();
        copyright = in.readString();
        width = in.readDouble();
        height = in.readDouble();
        dimension = in.readDouble();
        is_primary = in.readInt();
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(button_class);
        dest.writeString(classe);
        dest.writeString(id);
        dest.writeString(md5);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(caption);
        dest.writeString(description);
        dest.writeString(copyright);
        dest.writeDouble(width);
        dest.writeDouble(height);
        dest.writeDouble(dimension);
        dest.writeInt(is_primary);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * GeneralDetail's Parcel constructor uses this creator to rebuild its attachment list.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public String getButton_class() {
        return button_class;
    }

    public String getClasse() {
        return classe;
    }

    public String getId() {
        return id;
    }

    public String getMd5() {
        return md5;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getCaption() {
        return caption;
    }

    public String getDescription() {
        return description;
    }

    public String getCopyright() {
        return copyright;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getDimension() {
        return dimension;
    }

    public int getIs_primary() {
        return is_primary;
    }
}
