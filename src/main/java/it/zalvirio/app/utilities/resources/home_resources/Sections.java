/*
 * Pairs a type string with a list of SingleElement items. The constructor starts the list empty,
 * and addElementToList appends items in call order.
 */
package it.zalvirio.app.utilities.resources.home_resources;

import java.util.ArrayList;

public class Sections {

    String type;
    //ogni sezione ha una lista di elementi
    ArrayList<SingleElement> elements ;

    public Sections(String type) {
        this.type = type;
        elements = new ArrayList<>();
    }

    public void addElementToList(SingleElement se){
        elements.add(se);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the list field itself, so a caller's changes to it show up in this object;
     * setElements replaces it outright.
     */
    public ArrayList<SingleElement> getElements() {
        return elements;
    }

    public void setElements(ArrayList<SingleElement> elements) {
        this.elements = elements;
    }



}
