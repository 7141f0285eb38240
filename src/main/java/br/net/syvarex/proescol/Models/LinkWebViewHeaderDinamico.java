/*
 * Three Boolean flags bound to the JSON keys TokenAut, CodUsuario and CodAluno. Each is boxed, so
 * it is null when its key is missing, and testing it as a primitive boolean then throws a
 * NullPointerException; Boolean.TRUE.equals treats null as false.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinkWebViewHeaderDinamico implements Serializable {

    @SerializedName("TokenAut")
    private Boolean tokenAut;

    @SerializedName("CodUsuario")
    private Boolean codUsuario;

    @SerializedName("CodAluno")
    private Boolean codAluno;

    public Boolean getTokenAut() {
        return tokenAut;
    }

    public void setTokenAut(Boolean tokenAut) {
        this.tokenAut = tokenAut;
    }

    public Boolean getCodUsuario() {
        return codUsuario;
    }

    public void setCodUsuario(Boolean codUsuario) {
        this.codUsuario = codUsuario;
    }

    public Boolean getCodAluno() {
        return codAluno;
    }

    public void setCodAluno(Boolean codAluno) {
        this.codAluno = codAluno;
    }
}
