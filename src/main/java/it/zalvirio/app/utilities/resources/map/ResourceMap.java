package it.zalvirio.app.utilities.resources.map;

import it.zalvirio.app.utilities.resources.category_resources.IGeneralContentList;

import java.util.ArrayList;

//classe che contiene l'insieme di risorse da visualizzare sulla mappa

public class ResourceMap{

    //Eventi, luoghi e servizi da rappresentare
    //all'interno della mappa
    private ArrayList<IGeneralContentList> resources;

    //url della pagina successiva di risorse
    private String next_url;


    /*
    * Costruttori*/
    public ResourceMap() {
        // Starts with an empty list so resources can be added at once. next_url stays null until
        // it is set.
        resources = new ArrayList<>();
        this.next_url = null;
    }

    public ResourceMap(ArrayList<IGeneralContentList> resources, String next_url) {
        // Keeps the given list itself, so later additions also appear in the caller's list.
        this.resources = resources;
        this.next_url = next_url;
    }


    //Getter e Setter
    public ArrayList<IGeneralContentList> getResources() {
        return resources;
    }

    public void setResources(ArrayList<IGeneralContentList> resources) {
        this.resources = resources;
    }

    public String getNext_url() {
        return next_url;
    }

    public void setNext_url(String next_url) {
        this.next_url = next_url;
    }

    //aggiungiamo una risorsa tra gli eventi, luoghi e servizi
    public void addResourcePlacesEventsServices(IGeneralContentList resource){
        this.resources.add(resource);
    }
}
