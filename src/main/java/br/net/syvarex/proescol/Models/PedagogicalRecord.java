/*
 * Holds one pedagogical record as Gson reads it: a code, a date, a sector, the record text, a
 * discipline, an etapa, an observation, points and a read flag. The setters let the record be
 * rebuilt from stored columns. getDateAsString turns the date into text.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One pedagogical record of a student. points is null when the record gives none.
 */
public class PedagogicalRecord implements Serializable {

    @SerializedName("Codigo")
    private Long code;

    /**
     * Gson parses the value into a Date, so the date text it accepts depends on the Gson instance
     * doing the parsing.
     */
    @SerializedName("Data")
    private Date date;

    @SerializedName("Setor")
    private String sector;

    @SerializedName("Registro")
    private String record;

    @SerializedName("Disciplina")
    private String discipline;

    @SerializedName("Etapa")
    private String etapa;

    @SerializedName("Observacao")
    private String observation;

    /**
     * Boxed, unlike read, so a record with no points keeps null rather than 0.0.
     */
    @SerializedName("Pontos")
    private Double points;

    /**
     * A primitive, so a missing Lido key reads as false, meaning unread.
     */
    @SerializedName("Lido")
    private boolean read;

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * The date as PedagogicalRecordsDAO stores it, dd/MM/yyyy HH:mm, or null when there is none.
     */
    public String getDateAsString() {
        // Builds a new SimpleDateFormat on every call, using the default locale and time zone.
        // Seconds are dropped, so a time of 14:30:59 comes out as 14:30.
        return date != null ? new SimpleDateFormat("dd/MM/yyyy HH:mm").format(date) : null;
    }

    public String getSector() {
        return sector;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getDiscipline() {
        return discipline;
    }

    public void setDiscipline(String discipline) {
        this.discipline = discipline;
    }

    public String getEtapa() {
        return etapa;
    }

    public void setEtapa(String etapa) {
        this.etapa = etapa;
    }

    public String getObservation() {
        return observation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }

    public Double getPoints() {
        return points;
    }

    public void setPoints(Double points) {
        this.points = points;
    }

    public boolean getRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
