/*
 * Holds one financial status option as a numeric code and its label, read by Gson from Codigo and
 * Descricao. The code is boxed and stays null when its key is absent.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FinantialSituation implements Serializable {

    @SerializedName("Codigo")
    private Long code;

    @SerializedName("Descricao")
    private String description;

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
}
