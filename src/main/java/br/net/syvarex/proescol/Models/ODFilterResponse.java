/*
 * Holds two ODFilter lists parsed from the keys Disciplinas and TiposAgenda; both share the
 * ODFilter element type, and each is null when its key is absent from the JSON.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ODFilterResponse implements Serializable {

    @SerializedName("Disciplinas")
    private List<ODFilter> disciplines;

    @SerializedName("TiposAgenda")
    private List<ODFilter> typeAgenda;


    public List<ODFilter> getDisciplines() {
        return disciplines;
    }

    public void setDisciplines(List<ODFilter> disciplines) {
        this.disciplines = disciplines;
    }

    public List<ODFilter> getTypeAgenda() {
        return typeAgenda;
    }

    public void setTypeAgenda(List<ODFilter> typeAgenda) {
        this.typeAgenda = typeAgenda;
    }
}
