package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One graded column of a main phase. The grade arrives as the text to show, empty when there is
 * none yet.
 */
public class Phase implements Serializable {

    @SerializedName("Codigo")
    private Long code;

    @SerializedName("Abreviatura")
    private String abreviation;

    @SerializedName("Ordem")
    private Integer order;

    @SerializedName("Nota")
    private String grade;

    @SerializedName("Cor")
    private String color;

    @SerializedName("EtapasParciais")
    private List<PartialPhase> partialPhases;

    public Long getCode() {
        return code;
    }

    public String getAbreviation() {
        return abreviation;
    }

    public Integer getOrder() {
        return order;
    }

    public String getGrade() {
        return grade;
    }

    public String getColor() {
        return color;
    }

    public List<PartialPhase> getPartialPhases() {
        return partialPhases;
    }
}
