/*
 * Holds the home's content as two mutable lists, banners and sections, which are read and replaced
 * through plain getters and setters without copying.
 */
package it.zalvirio.app.utilities.resources.home_resources;

import java.util.ArrayList;

/**
 * Contenuto della home: i banner e le sezioni. Both lists start empty.
 */
public class ResourceHome {

    /**
     * Both lists are initialised here, so a fresh instance returns empty lists rather than null
     * until a setter replaces them.
     */
    private ArrayList<BannerAttch> banners = new ArrayList<>();
    private ArrayList<Sections> sections = new ArrayList<>();

    public ResourceHome() {

    }

    public ArrayList<BannerAttch> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<BannerAttch> banners) {
        this.banners = banners;
    }

    public ArrayList<Sections> getSections() {
        return sections;
    }

    public void setSections(ArrayList<Sections> sections) {
        this.sections = sections;
    }
}
