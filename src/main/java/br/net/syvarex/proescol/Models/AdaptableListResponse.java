/*
 * Wraps an adaptable list response parsed by Gson: the AdaptableListItem entries, an inclusion
 * date and the shouldShowDate flag. The flag is a Boolean object, so it stays null, not false,
 * when the JSON omits it.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class AdaptableListResponse implements Serializable {

    @SerializedName("DtInclusao")
    private Date date;
    @SerializedName("MostrarDtInicioApresentacao")
    private Boolean shouldShowDate;
    /**
     * Null rather than empty when the JSON has no Itens key, so callers must check before
     * iterating.
     */
    @SerializedName("Itens")
    private List<AdaptableListItem> items;

    public Boolean getShouldShowDate() {
        return shouldShowDate;
    }

    public void setShouldShowDate(Boolean shouldShowDate) {
        this.shouldShowDate = shouldShowDate;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public List<AdaptableListItem> getItems() {
        return items;
    }

    public void setItems(List<AdaptableListItem> items) {
        this.items = items;
    }
}
