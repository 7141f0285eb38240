/*
 * Holds one evaluation of a phase as Gson reads it: a description, a value, a grade, a weight, a
 * hearness, a display color and two display flags. There are no setters, so the object is filled
 * only by deserialization and is read-only afterwards.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One evaluation inside a phase. The numbers are null when not given; the two flags say whether
 * the hearness and weight columns are shown.
 */
public class PartialPhase implements Serializable {

    @SerializedName("Descricao")
    private String description;

    @SerializedName("Valor")
    private Double value;

    @SerializedName("Nota")
    private Double grade;

    @SerializedName("Peso")
    private Double weight;

    @SerializedName("Aproveitamento")
    private Double hearness;

    @SerializedName("Cor")
    private String color;

    /**
     * A primitive boolean, so an absent key reads as false and the hearness column stays hidden.
     */
    @SerializedName("ExibirAproveitamento")
    private boolean shouldSeeHarnessing;

    /**
     * A primitive as well, so a missing ExibirPeso hides the weight column.
     */
    @SerializedName("ExibirPeso")
    private boolean shouldSeeWeight;

    public String getDescription() {
        return description;
    }

    public Double getValue() {
        return value;
    }

    public Double getGrade() {
        return grade;
    }

    public Double getWeight() {
        return weight;
    }

    public Double getHearness() {
        return hearness;
    }

    public String getColor() {
        return color;
    }

    public boolean getShouldSeeHarnessing() {
        return shouldSeeHarnessing;
    }

    public boolean getShouldSeeWeight() {
        return shouldSeeWeight;
    }
}
