package it.zalvirio.app.utilities.FragmentSupervisor;

/**
 * Every fragment given to FragmentSupervisor must implement this. add, show and back cast to it
 * and call setBarAndMenu each time the top fragment changes, so a fragment without it fails with
 * ClassCastException.
 */
public interface FragmentExtended {

    /**
     * Devi inserire all'interno di questo metodo tutte le istruzioni che devono essere chiamate nel momento in cui viene mostrato nuovamente il fragment a schermo
     * per esempio se si sta utilizzando un fragment supervisor
     * devi fare l'override di questo metodo per eseguirci dentro le seguenti operazioni:
     * eventuali istruzioni riguardo la toolbar
     * eventuali istruzioni riguardo la scelta di fare vedere o nascondere il menù delle navigation view menu (top bar, botom menu)
     * eventuali istruzionni per ripristinare il selected item del bottom navigation view menu
     * */
    void setBarAndMenu();
}
