package it.zalvirio.app.utilities.FragmentSupervisor;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import it.zalvirio.app.R;

import java.util.ArrayList;

/**
 * Keeps two parallel lists where index i of fragmentList matches index i of tagList. The last
 * entry is the one on screen, and the others stay added to the FragmentManager but hidden.
 */
public class FragmentSupervisor {
    private static final String TAG = "FragmentSupervisor";
    private int BACK_CAPACITY;
    FragmentManager fragmentManager;
    int container;
    ArrayList<Fragment> fragmentList = new ArrayList<>();
    ArrayList<String> tagList = new ArrayList<>();
    ArrayList<String> menuOrder;


    public FragmentSupervisor(int backCapacity, FragmentManager fm, int container) {
        Log.d(TAG, "FragmentSupervisor");
        this.BACK_CAPACITY = backCapacity;
        this.fragmentManager = fm;
        this.container = container;
    }

    /**
     * aggiunge un fragment in cima allo stack e lo mostra a schermo con l'animazione.
     * se presente, viene nascosto il fragment mostrato in precedenza.
     * se nello stack ci sono già BACK_CAPACITY elementi, viene rimosso l'elemento meno recente
     * per mantenere costante la dimensione dello stack.
     * se il tag del nuovo fragment è presente in menuOrder e viene prima di quello attualmente in cima,
     * l'animazione scorre da sinistra, altrimenti da destra.
     *
     * @param fragment      il fragment da aggiungere
     * @param tag           il tag da associare a questo fragment, è il tag tramite il quale il fragment può essere ritrovato
     */
    public void add(Fragment fragment, String tag) {
        Log.d(TAG, "add");

        int enterFrag = R.anim.slide_in_right, exitFrag = R.anim.slide_out_right;
        //se esiste un elemento precedente
        if (getSize() > 0) {
            // The new fragment slides from the left only when its tag comes before the current
            // top's tag in menuOrder. Example: with menuOrder [home, map, events], adding map (1)
            // over events (2) slides left. A tag missing from menuOrder, or a top whose tag is
            // missing, slides from the right.
            if (menuOrder != null && menuOrder.indexOf(tag) != -1 && menuOrder.indexOf(tag) < menuOrder.indexOf(tagList.get(tagList.size() - 1))) {
                enterFrag = R.anim.slide_in_left;
                exitFrag = R.anim.slide_out_left;
            }

            //nascondo il fragment che prima era mostrato a schermo
            FragmentTransaction ft2 = fragmentManager.beginTransaction().setCustomAnimations(enterFrag, exitFrag);
            ft2.hide(fragmentList.get(fragmentList.size() - 1)).commit();

            // Trimming happens before the append, so the stack never exceeds BACK_CAPACITY
            // entries, with at least one. Example: capacity 3, [a,b,c] plus d gives [b,c,d].
            if (fragmentList.size() >= BACK_CAPACITY) {
                fragmentManager.beginTransaction().remove(fragmentList.get(0)).commit();
                fragmentList.set(0, null);
                fragmentList.remove(0);
                tagList.set(0, null);
                tagList.remove(0);
            }
        }

//         - ottengo il fragment transaction - setto l'animazione se c'e' un elemento nella lista
//         - aggiungo l'elemento nel container
//         - aggiungo il fragment e il tag nelle liste di stack
        FragmentTransaction ft1 = fragmentManager.beginTransaction();
        // The size is read after trimming. With BACK_CAPACITY 1 the list is empty here, so the new
        // fragment enters without animation, as the very first fragment does.
        if (tagList.size() > 0)
            ft1.setCustomAnimations(enterFrag, exitFrag);
        ft1.add(container, fragment, tag);
        // commitNow attaches the fragment synchronously, so it is already added when setBarAndMenu
        // is called on it below.
        ft1.commitNow();

        fragmentList.add(fragment);
        tagList.add(tag);
        ((FragmentExtended) fragment).setBarAndMenu();
    }


    /**
     * ottiene il fragment con all'interno del back stack il tag che ricerca, oppure null se non lo trova
     *
     * @param tag tag da ricercare
     * @return ritorna il fragment col tag da ricercare oppure null se non esiste
     */
    public Fragment findFragmentByTag(String tag) {
        Log.d(TAG, "findFragmentByTag");
        // Scans from oldest to newest, so with duplicate tags the oldest match wins. A tag that is
        // not found returns null.
        for (int i = 0; i < getSize(); i++)
            if (tagList.get(i).equals(tag))
                return fragmentList.get(i);
        return null;
    }

    /**
     * ottiene l'ultimo elemento all'interno dello stack
     *
     * @return null se lo stack è vuoto, oppure il fragment al top dello stack
     */
    public Fragment getLastFragment() {
        Log.d(TAG, "getLastFragment");
        if (getSize() > 0)
            return fragmentList.get(getSize() - 1);
        return null;
    }

    /**
     * mostra a schermo un fragment già presente nello stack e lo sposta in cima.
     * la transizione si comporta in questo modo:
     * - nasconde il fragment attualmente in cima, animandolo solo se è differente da quello da mostrare
     * - rimuove il fragment da mostrare dalla sua posizione negli stack
     * - mostra il fragment, animandolo solo se è differente da quello precedente, e lo riaggiunge in cima agli stack
     * se il tag del fragment è presente in menuOrder e viene prima di quello in cima, l'animazione scorre da sinistra,
     * altrimenti da destra.
     *
     * @param fragment fragment da mostrare a schermo (presente all'interno dello stack)
     */
    public void show(Fragment fragment) {
        Log.d(TAG, "show");
        // The fragment must already be in the stack. Otherwise indexOf gives -1 and tagList.get
        // throws IndexOutOfBoundsException.
        int indexOnStack = fragmentList.indexOf(fragment);

        String newfragmentTag = tagList.get(indexOnStack);

        String oldFragmentTag = "";
        int enterFrag = R.anim.slide_in_right, exitFrag = R.anim.slide_out_right;


        //se esiste un elemento precedente
        //cambio l'animazione ed estraggo il tag del fragment attualmente a schermo
        if (getSize() > 0) {
            int indexOldOnStack = fragmentList.indexOf(fragmentList.get(fragmentList.size() - 1));
            oldFragmentTag = tagList.get(indexOldOnStack);

            if (menuOrder != null && menuOrder.indexOf(newfragmentTag) != -1 && menuOrder.indexOf(newfragmentTag) < menuOrder.indexOf(tagList.get(tagList.size() - 1))) {
                enterFrag = R.anim.slide_in_left;
                exitFrag = R.anim.slide_out_left;
            }

            //se il fragment entrante è differente da quello mostrato ora
            if (!newfragmentTag.equals(oldFragmentTag)) {
                //nascondo il fragment precedente con l'animazione
                FragmentTransaction ft2 = fragmentManager.beginTransaction().setCustomAnimations(enterFrag, exitFrag);
                ft2.hide(fragmentList.get(fragmentList.size() - 1)).commit();
            } else {
                FragmentTransaction ft2 = fragmentManager.beginTransaction();
                ft2.hide(fragmentList.get(fragmentList.size() - 1)).commit();
            }
        }

        //rimuovo il fragment dalla sua posizione negli stack per rimetterlo in cima
        fragmentList.set(indexOnStack, null);
        fragmentList.remove(indexOnStack);
        tagList.set(indexOnStack, null);
        tagList.remove(indexOnStack);

        //mostro il fragment scelto, animandolo solo se differente dal precedente,
        //e lo aggiungo in cima agli stack
        FragmentTransaction ft1 = fragmentManager.beginTransaction();
        if (!newfragmentTag.equals(oldFragmentTag))
            ft1.setCustomAnimations(enterFrag, exitFrag);

        // commit is asynchronous, so setBarAndMenu runs before the show transaction has executed.
        ft1.show(fragment).commit();
        ((FragmentExtended) fragment).setBarAndMenu();

        fragmentList.add(fragment);
        tagList.add(newfragmentTag);

    }


    /**
     * ottiene la lunghezza dello stack, cioè del tag list
     *
     * @return il numero di elementi nello stack
     */
    public int getSize() {
        Log.d(TAG, "getSize");
        return tagList.size();
    }

    /**
     * torna al fragment precedente: rimuove il fragment in cima agli stack
     * e mostra quello sottostante.
     * se non esiste un fragment precedente non fa niente.
     */
    public void back() {
        Log.d(TAG, "back");
        // With one entry or none, back does nothing, so the last fragment is never popped here.
        // removeLast is what shrinks the stack below one.
        if (getSize() > 1) {
            String tag = tagList.get(getSize() - 2);
            int animationOut = R.anim.slide_out_left, animationIn = R.anim.slide_in_left;
            // The default slides left, the reverse of add. It slides right only when the top's tag
            // is in menuOrder and the tag below is at or after it. Example: with [home, map,
            // events], a top of map (1) over events (2) slides right.
            if (menuOrder != null && menuOrder.indexOf(tagList.get(tagList.size() - 1)) != -1 && menuOrder.indexOf(tag) >= menuOrder.indexOf(tagList.get(tagList.size() - 1))) {
                animationIn = R.anim.slide_in_right;
                animationOut = R.anim.slide_out_right;
            }

            Fragment fragment = fragmentList.get(fragmentList.size() - 1);

            // The popped fragment is removed from the FragmentManager, not hidden, so returning to
            // it needs a new add.
            fragmentManager.beginTransaction().setCustomAnimations(animationIn, animationOut).remove(fragment).commit();

            // fragmentList must shrink before tagList because getSize reads tagList. Swapping the
            // two lines would make the second removal use an index one too low.
            fragmentList.remove(getSize() - 1);
            tagList.remove(getSize() - 1);

            fragmentManager.beginTransaction().setCustomAnimations(animationIn, animationOut).show(fragmentList.get(getSize() - 1)).commit();

            ((FragmentExtended) fragmentList.get(getSize() - 1)).setBarAndMenu();

        }
    }


    /**
     * imposta l'ordine dei tag dei fragment del menu, usato per scegliere la direzione delle animazioni
     *
     * @param menuOrder lista ordinata dei tag dei fragment del menu
     */
    public void setFragmentBottomMenuOrder(ArrayList<String> menuOrder) {
        Log.d(TAG, "setFragmentBottomMenuOrder");
        // The list is stored by reference, so later changes by the caller change the animation
        // direction.
        this.menuOrder = menuOrder;
    }

    /**
     * rimuove l'ultimo elemento dagli stack e dal fragment manager, senza mostrare il fragment precedente.
     */
    public void removeLast() {
        Log.d(TAG, "removeLast");
        Fragment fragment = fragmentList.get(fragmentList.size() - 1);
        fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left).remove(fragment).commit();
        fragmentList.remove(getSize() - 1);
        tagList.remove(getSize() - 1);
    }
}
