/*
 * Declares the callbacks a screen uses to reach its hosting home page. Through them it can toggle
 * the bottom menu and status bar, mark a menu entry, stop the progress bar, request or check the
 * position, and open explore, list, detail or map screens.
 */
package it.zalvirio.app.primo_livello;

import it.zalvirio.app.GlobalClass;
import it.zalvirio.app.primo_livello.explore.ExploreWizard.ExploreParameters;
import it.zalvirio.app.utilities.FragmentSupervisor.FragmentExtended;

public interface HomePageActivityInteractionListern {
    GlobalClass getGlobalResources();
    void setBottomMenuVisibilityCommand(boolean visible);
    void setStatusBarVisibilityCommand(boolean visible);
    boolean iAmVisible(FragmentExtended fragmentExtended);
    void setBottomMenuSelected(MENU_VOICE menu_voice);
    void stopProgressBarCommand();
    void openExploreFragmentCommand(ExploreParameters parameters);
    void requestPosition();
    boolean locationIsOutOfRangeCommand(double latitude, double longitude);
    void openListGeneral(String baseUrl, String type);
    /**
     * Takes the category first and the id second. ListGeneralAdapter keeps this order when it
     * forwards a click on a row.
     */
    void openDetail(String category, String id);
    void openMap(String category);

}
