package br.net.syvarex.proescol.interfaces;

/**
 * Implemented by the calendar screens (online diary, pedagogical records) for their adapters and
 * description dialogs.
 */
public interface DescriptionDialogListener {

    /** An entry (a Diary or a PedagogicalRecord) was tapped: show its description. */
    void descriptionRequested(Object object);

    /** The read mark of the entry with this code changed. */
    void didReadChanged(Long code);

    /** The calendar's date type (day, week, month) changed; the text names the new type. */
    void dateTypeHasChanged(String type);

    /** The shown date range changed: reload the entries. */
    void dateHasChanged();
}
