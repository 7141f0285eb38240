/*
 * Holds financial filter options parsed from JSON: a list of years, a list of situations and a
 * default year. Lists are null rather than empty when their key is absent. defaultYear is an
 * Integer that stays null in the same case, so unboxing it directly would throw.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FinantialFiltersResponse implements Serializable {
    @SerializedName("Anos")
    private List<FinantialYear> finantialYears;
    @SerializedName("Situacoes")
    private List<FinantialSituation> situations;
    @SerializedName("AnoDefault")
    private Integer defaultYear;

    public List<FinantialYear> getFinantialYears() {
        return finantialYears;
    }

    public void setFinantialYears(List<FinantialYear> finantialYears) {
        this.finantialYears = finantialYears;
    }

    public List<FinantialSituation> getSituations() {
        return situations;
    }

    public void setSituations(List<FinantialSituation> situations) {
        this.situations = situations;
    }

    public Integer getDefaultYear() {
        return defaultYear;
    }

    public void setDefaultYear(Integer defaultYear) {
        this.defaultYear = defaultYear;
    }
}
