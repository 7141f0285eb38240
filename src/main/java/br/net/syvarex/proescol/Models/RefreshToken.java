/*
 * Wraps a token string for sending, which Gson writes under the Token key. It has no getter.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RefreshToken implements Serializable {

    @SerializedName("Token")
    private String token;

    public RefreshToken(String token){
        this.token = token;
    }
}
