/*
 * Wraps one year read from the Ano key, as a boxed Integer that stays null when the key is absent.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FinantialYear implements Serializable {

    @SerializedName("Ano")
    private Integer year;

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }
}
