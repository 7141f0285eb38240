/*
 * Holds a time slot as two strings under HoraInicial and HoraFinal, plus the ODAgenda entries
 * listed under Agendas. The hours stay as raw text, so ordering or comparing slots needs parsing
 * by the caller; nothing here checks that the final hour follows the initial one.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ODTime implements Serializable {

    @SerializedName("HoraInicial")
    private String initalHour;

    @SerializedName("HoraFinal")
    private String finalHour;

    @SerializedName("Agendas")
    private List<ODAgenda> agendas;

    public List<ODAgenda> getAgendas() {
        return agendas;
    }

    public void setAgendas(List<ODAgenda> agendas) {
        this.agendas = agendas;
    }

    public String getFinalHour() {
        return finalHour;
    }

    public void setFinalHour(String finalHour) {
        this.finalHour = finalHour;
    }

    public String getInitalHour() {
        return initalHour;
    }

    public void setInitalHour(String initalHour) {
        this.initalHour = initalHour;
    }
}
