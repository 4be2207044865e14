/*
 * Collects one page of list items, the URL of the next page and an optional related-section title.
 * next_url is null unless it is set. The list-taking constructor keeps the caller's list itself,
 * so later adds also change that list.
 */
package it.zalvirio.app.utilities.resources.category_resources;

import java.util.ArrayList;

public class ResourceCategories {

    private String next_url = null;
    private String last_url = null;
    private String prev_url = null;
    private String titleRelated;

    private ArrayList<IGeneralContentList> resources = new ArrayList<>();

    public ResourceCategories() {

    }

    public ResourceCategories(ArrayList<IGeneralContentList> resources, String next_url) {
        this.resources = resources;
        this.next_url = next_url;
    }

    public String getNext_url() {
        return next_url;
    }

    public void setNext_url(String next_url) {
        this.next_url = next_url;
    }

    /**
     * Appends to the current list. After setResources or the two-argument constructor, that list
     * is the one the caller passed in.
     */
    public void addResourcePlacesEventsServices(IGeneralContentList resource) {
        resources.add(resource);
    }

    /**
     * Reports the current count, e.g. 0 right after the no-argument constructor.
     */
    public int sizeResource() {
        return resources.size();
    }

    public ArrayList<IGeneralContentList> getResources() {
        return resources;
    }

    public void setResources(ArrayList<IGeneralContentList> resources) {
        this.resources = resources;
    }


    public String getTitleRelated() {
        return titleRelated;
    }

    public void setTitleRelated(String titleRelated) {
        this.titleRelated = titleRelated;
    }
}
