package it.zalvirio.app.utilities.resources.home_resources;

/**
 * One banner of the home: its image, the id and type of the item it opens, and its title.
 */
public class BannerAttch {

    private int id;
    private String title;
    private String image;
    private String type;
    private int width;
    private int height;

    public BannerAttch(int id, String title, String image, String type, int width, int height) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.type = type;
        this.width = width;
        this.height = height;
    }

    /**
     * The banner image url.
     */
    public String getUrl_miniatura() {
        return image;
    }

    public int getId() {
        return id;
    }

    public String gettype() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
