/*
 * Pairs each of seven filter options with the string returned by description(). Dates come in two
 * pairs, a plain start/end and a calendar visible start/end.
 */
package br.net.syvarex.proescol.Enums;

public enum ODFilters {
    INIT_DATE("DataIni"),
    END_DATE("DataFin"),
    DISCIPLINE("CodDisciplina"),
    TYPE("CodTipoAgenda"),
    CALENDAR_INIT_VISIBLE_DATE("DataIniCalendario"),
    CALENDAR_END_VISIBLE_DATE("DataFinCalendario"),
    READ_STATUS("Lido");

    private String description;
    ODFilters(String description){this.description = description;}

    public String description(){return this.description;}
}
