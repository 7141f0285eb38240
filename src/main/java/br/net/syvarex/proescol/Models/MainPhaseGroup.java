package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A main phase of the school year (a term, say) with the phases graded in it.
 */
public class MainPhaseGroup implements Serializable {

    @SerializedName("Codigo")
    private Long code;

    @SerializedName("Descricao")
    private String description;

    @SerializedName("Ordem")
    private Integer order;

    @SerializedName("Etapas")
    private List<Phase> phases;

    public Long getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public Integer getOrder() {
        return order;
    }

    public List<Phase> getPhases() {
        return phases;
    }
}
