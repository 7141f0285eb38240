/*
 * Carries the error text that a response gives under the Mensagem key, filled by Gson from JSON.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomError implements Serializable {

    @SerializedName("Mensagem")
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
