/*
 * Describes one diary entry: a date, start and end times held as strings, an entry code and an
 * agenda held both as an ODAgenda object and as a bare agendaCode. No Gson keys are declared, and
 * the two agenda fields are set separately, so nothing here keeps them in agreement.
 */
package br.net.syvarex.proescol.Models;

import java.io.Serializable;
import java.util.Date;

public class Diary implements Serializable {
    private Date date;
    /**
     * Times are plain strings, so their format is whatever the caller stores.
     */
    private String initHour, finalHour;
    private ODAgenda agenda;
    private Long agendaCode;
    private Long code;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getInitHour() {
        return initHour;
    }

    public void setInitHour(String initHour) {
        this.initHour = initHour;
    }

    public String getFinalHour() {
        return finalHour;
    }

    public void setFinalHour(String finalHour) {
        this.finalHour = finalHour;
    }

    public ODAgenda getAgenda() {
        return agenda;
    }

    public void setAgenda(ODAgenda agenda) {
        this.agenda = agenda;
    }

    public Long getAgendaCode() {
        return agendaCode;
    }

    public void setAgendaCode(Long agendaCode) {
        this.agendaCode = agendaCode;
    }

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }
}
