/*
 * Pairs each of ten filter options with the string returned by description(). INIT_DATE, END_DATE,
 * DISCIPLINE, both calendar dates and READ_STATUS carry the same strings as their ODFilters
 * counterparts.
 */
package br.net.syvarex.proescol.Enums;

public enum PedagogicalRecordsFilters {
    INIT_DATE("DataIni"),
    END_DATE("DataFin"),
    SECTOR("CodSetor"),
    ETAPA("CodEtapaPrincipal"),
    DISCIPLINE("CodDisciplina"),
    TYPE("CodTipoRegPedagogico"),
    CALENDAR_INIT_VISIBLE_DATE("DataIniCalendario"),
    CALENDAR_END_VISIBLE_DATE("DataFinCalendario"),
    READ_STATUS("Lido"),
    TOTAL_POINTS("ApresentarCardTotalPontos");

    private String description;
    PedagogicalRecordsFilters(String description){this.description = description;}

    public String description(){return this.description;}
}
