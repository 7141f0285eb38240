/*
 * Holds an item's type as a code and a label from JSON. itemCode ties the type to its item once it
 * is stored, and the setters let it be rebuilt from columns.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The type of an online diary item. itemCode has no key; ODItemDAO sets it.
 */
public class ODType implements Serializable {

    @SerializedName("Codigo")
    private Long code;

    @SerializedName("Descricao")
    private String description;

    /**
     * Gson leaves this null, since no key maps to it.
     */
    private Long itemCode;

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getItemCode() {
        return itemCode;
    }

    public void setItemCode(Long itemCode) {
        this.itemCode = itemCode;
    }
}
