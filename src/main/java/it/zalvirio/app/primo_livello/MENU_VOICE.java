/*
 * Entries of the bottom menu, passed to setBottomMenuSelected to choose which one is marked.
 */
package it.zalvirio.app.primo_livello;

public enum  MENU_VOICE {
    AROUND_YOU,
    EXPLORE,
    HOME,
    MAPPA,
    INFO
}
