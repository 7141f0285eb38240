/*
 * Holds two strings bound to the keys Disciplina and Professor, plus an agendaCode field.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ODClass implements Serializable {

    @SerializedName("Disciplina")
    private String discplineName;

    @SerializedName("Professor")
    private String professorName;

    private Long agendaCode;

    public Long getAgendaCode() {
        return agendaCode;
    }

    public void setAgendaCode(Long agendaCode) {
        this.agendaCode = agendaCode;
    }

    public String getDiscplineName() {
        return discplineName;
    }

    public void setDiscplineName(String discplineName) {
        this.discplineName = discplineName;
    }

    public String getProfessorName() {
        return professorName;
    }

    public void setProfessorName(String professorName) {
        this.professorName = professorName;
    }
}
