package br.net.syvarex.proescol.interfaces;

/**
 * Implemented by screens with a filter dialog.
 */
public interface FilterListener {

    /** The filter button was tapped: show the filter dialog. */
    void filterDialogRequested();

    /** The dialog stored new filter values: reload with them. */
    void receiveFiltersChange();

    /** Another student was picked: reload for that student. */
    void loggedUserHasChanged();
}
