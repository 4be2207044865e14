/*
 * Builds a list entry from a JSON object: id, type, filtered contacts, image attachments, a
 * location, per-language contents and category names. Each section is parsed in its own try block,
 * so a malformed section leaves only that field at its default while the rest still load. The
 * getters return the content for a requested language, falling back to any stored one, and derive
 * display strings such as the subtitle and photo captions. writeToParcel and the Parcel
 * constructor must keep the same field order for CREATOR to rebuild the object.
 */
package it.zalvirio.app.utilities.resources.category_resources;

import android.os.Parcel;
import android.os.Parcelable;

import it.zalvirio.app.GlobalClass;
import it.zalvirio.app.utilities.resources.ReaderSecureJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common list item built from JSON. Every field is carried through a Parcel.
 */
public class GeneralContentList implements IGeneralContentList {
    /**
     * Holds "-1" when the JSON has no "id" key, and "" when the value is JSON null or neither a
     * string nor an integer.
     */
    private String id;
    private String type;
    private ArrayList<Contact> contacts;
    private ArrayList<Image> attachments;
    private Location location;
    /**
     * Written with writeSerializable, so every Content value must be Serializable.
     */
    private HashMap<String, Content> contents;
    /**
     * Starts empty, so getSubTitle works even when the JSON has no "category".
     */
    private ArrayList<String> category= new ArrayList<>();


    public void setId(String id) {
        this.id = id;
    }
    /**
     * Reads in the order writeToParcel writes.
     */
    protected GeneralContentList(Parcel in) {
        id = in.readString();
        type = in.readString();
        contacts = in.createTypedArrayList(Contact.CREATOR);
        attachments = in.createTypedArrayList(Image.CREATOR);

        location = in.readParcelable(Location.class.getClassLoader());
        // Unchecked cast; the value read back is the HashMap that writeToParcel wrote.
        contents = (HashMap<String, Content>) in.readSerializable();
        category = in.createStringArrayList();
    }
    public GeneralContentList(JSONObject data){
        String title="";
        if(data.has("id")) {
            id = ReaderSecureJson.getStringValue(data, "id");
        }else
            id="-1";

        type=ReaderSecureJson.getStringValue(data, "type");

        // An element that is not an object makes getJSONObject throw, which ends the loop but
        // keeps the contacts already added.
        contacts=new ArrayList<Contact>();
        try {
            if(data.has("contacts")){
                // A contact is kept only when type and value are both non-empty and not the text
                // "null". A missing key reads as "", so only that contact is dropped.
                if(data.getJSONArray("contacts").length()>0){
                    JSONArray arrayContacts = data.getJSONArray("contacts");
                    for (int i = 0; i < arrayContacts.length(); i++) {
                        String type=arrayContacts.getJSONObject(i).optString("type");
                        String value=arrayContacts.getJSONObject(i).optString("value");
                        if(type!=null && !type.equals("null") && !type.equals("") && value!=null && !value.equals("null") && !value.equals("")) {
                            Contact contact = new Contact(arrayContacts.getJSONObject(i));
                            contacts.add(contact);

                        }
                    }
                }
            }
        }catch (JSONException e) {
        }

        // As with contacts, one bad element stops the loop and keeps the images added before it.
        attachments=new ArrayList<Image>();
        try {
            if(data.has("attachments")){
                if(data.getJSONArray("attachments").length()>0){
                    JSONArray arrayAttachments = data.getJSONArray("attachments");
                    for (int i = 0; i < arrayAttachments.length(); i++) {
                        Image image = new Image(arrayAttachments.getJSONObject(i));
                        attachments.add(image);
                    }
                }
            }
        }catch (JSONException e) {
        }

        // prefer the first entry of "locations", fall back to a single "location"
        try {
            // An empty "locations" array, or a Location constructor that throws, also falls back.
            // With neither key present, location is null and getUpperPhoto returns "".
            location=new Location(data.getJSONArray("locations").getJSONObject(0));
        }catch (JSONException e) {
            try {
                location=new Location(data.getJSONObject("location"));
            }catch (JSONException e1) {
                location=null;
            }
        }

        contents = new HashMap<>();
        try {
            if (data.has("contents")) {
                JSONObject data_contents = data.getJSONObject("contents");
                Iterator<String> iterator = data_contents.keys();

                while(iterator.hasNext()){
                    String lang = iterator.next();
                    // Only object values become Content and other values are skipped. An empty
                    // "contents" object leaves the map empty, so getTitle returns "".
                    if(data_contents.get(lang) instanceof  JSONObject){
                        JSONObject cont = data_contents.getJSONObject(lang);
                        contents.put(lang,new Content((cont)));
                    }

                }
            } else {
                // Without "contents", a single Content holding only a title is stored under
                // GlobalClass.getLanguage(). "title" wins over "name" when both exist, and with
                // neither the title is "".
                if(data.has("name")) {
                    title = ReaderSecureJson.getStringValue(data, "name");
                }
                if(data.has("title")) {
                    title = ReaderSecureJson.getStringValue(data, "title");
                }

                Content dataPoiVerboseElement = new Content();
                dataPoiVerboseElement.setTitle(title);
                contents.put(GlobalClass.getLanguage(), dataPoiVerboseElement);
            }
        }catch (JSONException e) {
        }


        try {
            if(data.has("category")) {
                JSONArray arrayCategory = data.getJSONArray("category");
                for (int i = 0; i < arrayCategory.length(); i++) {
                    // getString throws for an element without "name", which ends the loop but
                    // keeps the names already added.
                    String name=arrayCategory.getJSONObject(i).getString("name");
                    if(name!=null && !name.equals("null") && !name.equals("")) {
                        category.add(name);
                    }
                }
            }
        }catch (JSONException e) {
        }

    }


    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    /**
     * Tries the exact language first, then the first entry in HashMap iteration order (which is
     * unspecified), then "" for an empty map.
     */
    public String getTitle(String language) {
        if (contents.containsKey(language)) {
            return contents.get(language).getTitle();

        } else {
            for (String key : contents.keySet()) {
                return contents.get(key).getTitle();
            }
            return "";
        }
    }

    @Override
    public String getSubTitle() {
        // Example: categories Museum and Park print as "[Museum, Park]", and the regex strips
        // brackets and quotes to leave "Museum, Park". Without categories the type is shown.
        if(category.size()>0)
            return category.toString().replaceAll("[\"]|\\[|\\]","");
        else
            return type;
    }

    /**
     * Uses the same lookup as getTitle but returns the excerpt.
     */
    public String getDescription(String language) {
        if (contents.containsKey(language)) {
            return contents.get(language).getExcerpt();

        } else {
            for (String key : contents.keySet()) {
                return contents.get(key).getExcerpt();
            }
            return "";
        }
    }

    public String getUrl_image() {
        // Only the first attachment's URL is used.
        if(attachments.size()>0)
            return attachments.get(0).getUrl();
        else
            return "";
    }

    public ArrayList<Contact> getContacts() {
        return contacts;
    }

    @Override
    public Location getLocation() {
        return location;
    }


    public void setType(String type) {
        this.type = type;
    }

    public void setContacts(ArrayList<Contact> contacts) {
        this.contacts = contacts;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public HashMap<String, Content> getContents() {
        return contents;
    }

    public void setContents(HashMap<String, Content> contents) {
        this.contents = contents;
    }

    public ArrayList<Image> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<Image> attachments) {
        this.attachments = attachments;
    }


    /**
     * Order must match GeneralContentList(Parcel).
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(type);
        parcel.writeTypedList(contacts);
        parcel.writeTypedList(attachments);
        parcel.writeParcelable(location, i);
        parcel.writeSerializable(contents);
        parcel.writeStringList(category);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GeneralContentList> CREATOR = new Parcelable.Creator<GeneralContentList>() {
        @Override
        public GeneralContentList createFromParcel(Parcel in) {
            return new GeneralContentList(in);
        }

        @Override
        public GeneralContentList[] newArray(int size) {
            return new GeneralContentList[size];
        }
    };

    @Override
    public String getUpperPhoto() {
        // Returns "" when there is no location or its address is empty.
        if(location!=null && !location.getAddress().isEmpty())
            return ""+location.getAddress();
        else
            return "";
    }

    @Override
    public String getBottomPhotoLeft() {
        return null;
    }

    @Override
    public String getBottomPhotoRight() {
        // Returns the id field of the first contact, or "" when there are no contacts.
        if(contacts.size()>0)
            return contacts.get(0).id;
        else
            return "";
    }

    /**
     * Null here; Events overrides this to show its dates.
     */
    @Override
    public String getUpperDescription() {
        return null;
    }

    @Override
    public Contact getContact() {
        // Returns the first contact in list order whose order is 0 or 1, or null when none
        // matches.
        for(Contact c: getContacts()){
            if(c.getOrder()==0 || c.getOrder()==1)
                return c;
        }
        return null;
    }

    @Override
    public String getPhotoUrl() {
        return getUrl_image();
    }
}
