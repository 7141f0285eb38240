/*
 * Holds description and note strings under Descricao and Observacao, an Integer order under Ordem,
 * and an unannotated Long itemCode. The field and accessors keep the spelling observatiion, which
 * callers must use; Gson ignores it because the annotation fixes the key.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ODItemAgenda implements Serializable {

    @SerializedName("Descricao")
    private String description;

    @SerializedName("Observacao")
    private String observatiion;

    @SerializedName("Ordem")
    private Integer order;

    /**
     * No annotation, so under Gson's default naming it comes only from a key spelled itemCode;
     * otherwise it stays null until setItemCode is called.
     */
    private Long itemCode;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getObservatiion() {
        return observatiion;
    }

    public void setObservatiion(String observatiion) {
        this.observatiion = observatiion;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Long getItemCode() {
        return itemCode;
    }

    public void setItemCode(Long itemCode) {
        this.itemCode = itemCode;
    }
}
