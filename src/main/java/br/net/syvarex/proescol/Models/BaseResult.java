package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope of every response. The payload is always a list, so a single object arrives as its
 * first element. error is null on success.
 */
public class BaseResult<T> {

    @SerializedName("Dados")
    private List<T> data;

    @SerializedName("Erro")
    private CustomError error;

    public List<T> getData() {
        return data;
    }

    public CustomError getError() {
        return error;
    }
}
