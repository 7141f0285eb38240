/*
 * Pairs each of the two intent filters with a fixed string, returned by desc().
 */
package br.net.syvarex.proescol.Enums;

public enum IntentFilters {
    NEW_NOTIFICATION("newNotificationFilter"),
    REDIRECT_TO_CONTENT("redirectToContentFilter");

    private String desc;

    IntentFilters(String desc){this.desc = desc;}

    public String desc(){return this.desc;}
}
