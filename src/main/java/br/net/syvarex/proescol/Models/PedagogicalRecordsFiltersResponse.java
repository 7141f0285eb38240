/*
 * Carries the three filter lists, each a list of FilterValue, that Gson reads from the keys
 * EtapasPrincipais, Disciplinas and Setores.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PedagogicalRecordsFiltersResponse implements Serializable{

    /**
     * A key absent from the JSON leaves its list null, not empty, so callers must check before
     * iterating.
     */
    @SerializedName("EtapasPrincipais")
    private List<FilterValue> etapaFilter;
    @SerializedName("Disciplinas")
    private List<FilterValue> disciplineFilter;
    @SerializedName("Setores")
    private List<FilterValue> sectorFilter;

    public List<FilterValue> getEtapaFilter() {
        return etapaFilter;
    }

    public void setEtapaFilter(List<FilterValue> etapaFilter) {
        this.etapaFilter = etapaFilter;
    }

    public List<FilterValue> getDisciplineFilter() {
        return disciplineFilter;
    }

    public void setDisciplineFilter(List<FilterValue> disciplineFilter) {
        this.disciplineFilter = disciplineFilter;
    }

    public List<FilterValue> getSectorFilter() {
        return sectorFilter;
    }

    public void setSectorFilter(List<FilterValue> sectorFilter) {
        this.sectorFilter = sectorFilter;
    }
}
