package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A notification group (a school sector) with the count of its notifications not yet seen.
 */
public class MessageGroup implements Serializable {

    @SerializedName("Codigo")
    private int idCode;

    @SerializedName("Descricao")
    private String groupDescription;

    @SerializedName("QtdRecadosNaoVistos")
    private int messageNotSeenCount;

    public int getIdCode() {
        return idCode;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public int getMessageNotSeenCount() {
        return messageNotSeenCount;
    }
}
