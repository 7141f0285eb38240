/*
 * Pairs each of the three notification list filters with the fixed string that description()
 * returns.
 */
package br.net.syvarex.proescol.Enums;

public enum NotificationsFilters {
    READ_LIST("ListaLido"),
    UNREAD_LIST("ListaNaoLido"),
    EXPIRED_LIST("ListaExpirado");

    private String description;

    NotificationsFilters(String description){this.description = description;}

    public String description(){return this.description;}
}
