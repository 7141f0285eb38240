/*
 * Wraps a pedagogical records reply: the record list, the days that have records, and flags and a
 * total that tell how points are to be shown. Gson fills each field from the key in its
 * annotation.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PedagogicalRecordsResponse implements Serializable {

    @SerializedName("Registros")
    private List<PedagogicalRecord> records;
    /**
     * The flags are boxed Booleans, so an absent key yields null, and unboxing it in a condition
     * throws a NullPointerException.
     */
    @SerializedName("ApresentaPontos")
    private Boolean showPoints;
    @SerializedName("ApresentaTotalPontos")
    private Boolean showTotalPoints;
    @SerializedName("DatascomRegistro")
    private List<PRDateWithData> datesWithRecords;
    @SerializedName("AutorizadoVisualizar")
    private Boolean isAuthorizedToSee;
    /**
     * TotalPontos and its label have getters, but only the total has a setter, so the label is
     * filled only by deserialization.
     */
    @SerializedName("TotalPontos")
    private Double totalPoints;
    @SerializedName("MensagemTotalPontos")
    private String totalPointsLabel;

    public Double getTotalPoints() {
        return totalPoints;
    }

    public String getTotalPointsLabel() {
        return totalPointsLabel;
    }

    public void setTotalPoints(Double totalPoints) {
        this.totalPoints = totalPoints;
    }

    public List<PedagogicalRecord> getRecords() {
        return records;
    }

    public void setRecords(List<PedagogicalRecord> records) {
        this.records = records;
    }

    public Boolean getShowPoints() {
        return showPoints;
    }

    public void setShowPoints(Boolean showPoints) {
        this.showPoints = showPoints;
    }

    public Boolean getShowTotalPoints() {
        return showTotalPoints;
    }

    public void setShowTotalPoints(Boolean showTotalPoints) {
        this.showTotalPoints = showTotalPoints;
    }

    public List<PRDateWithData> getDatesWithRecords() {
        return datesWithRecords;
    }

    public void setDatesWithRecords(List<PRDateWithData> datesWithRecords) {
        this.datesWithRecords = datesWithRecords;
    }

    /**
     * Gson works on fields, so the getter and setter names here do not affect the JSON keys.
     */
    public Boolean isAuthorizedToSee() {
        return isAuthorizedToSee;
    }

    public void setAuthorizedToSee(Boolean authorizedToSee) {
        isAuthorizedToSee = authorizedToSee;
    }
}
