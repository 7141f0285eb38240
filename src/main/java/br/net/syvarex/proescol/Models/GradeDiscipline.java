/*
 * Holds one discipline of the grade report with its code, its name and the main phase groups
 * graded in it. Each group lists its own phases, so the data forms a three-level grade tree.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GradeDiscipline implements Serializable {

    @SerializedName("Codigo")
    private Long code;

    @SerializedName("Descricao")
    private String description;

    @SerializedName("EtapasPrincipais")
    private List<MainPhaseGroup> phaseGroups;

    public Long getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public List<MainPhaseGroup> getPhaseGroups() {
        return phaseGroups;
    }
}
