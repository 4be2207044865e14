package it.zalvirio.app.utilities.resources.home_resources;

/**
 * One voice of the home menu, as read by DownloadHome.loadMenu.
 */
public class Menu {

    private String titolo;
    private String icon;
    private String type;
    private String link;
    private String system;

    public Menu(String titolo, String icon, String type, String link, String system) {
        this.titolo = titolo;
        this.icon = icon;
        this.type = type;
        this.link = link;
        this.system = system;
    }
}
