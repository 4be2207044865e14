package it.zalvirio.app.utilities.resources.category_resources;

import it.zalvirio.app.utilities.resources.ReaderSecureJson;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The texts of an item in one language (one value of "contents"): title, excerpt and the HTML
 * description.
 */
public class Content implements Serializable {

    private String title = "";
    private String excerpt = "";
    private String description = "";

    /**
     * All three texts start as "", so a list row without contents still has an excerpt.
     */
    public Content() {

    }

    /**
     * Missing keys give "".
     */
    public Content(JSONObject obj) {
        this.title = ReaderSecureJson.getStringValue(obj, "title");
        this.excerpt = ReaderSecureJson.getStringValue(obj, "excerpt");
        this.description = ReaderSecureJson.getStringValue(obj, "description");
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getDescription() {
        return description;
    }
}
