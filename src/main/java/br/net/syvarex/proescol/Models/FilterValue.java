/*
 * Describes one filter option as a code and a label read from JSON. An option may nest a list of
 * options under types, so sectors and their record types form a two-level tree.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One option of a pedagogical records filter. A sector lists its record types in types.
 */
public class FilterValue implements Serializable {

    @SerializedName("Codigo")
    private Long code;

    @SerializedName("Descricao")
    private String description;

    /**
     * Null when the JSON has no Tipos key, since Gson leaves absent fields unset.
     */
    @SerializedName("Tipos")
    private List<FilterValue> types;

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

    public List<FilterValue> getTypes() {
        return types;
    }
}
