/*
 * Envelope of a push payload: the screen id chooses the screen and the content type, and content
 * carries that screen's data. FCMService passes instances as Serializable intent extras, so the
 * content type must be serializable too.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScreenMapping<T> implements Serializable {

    @SerializedName("CodDestinatario")
    private Long seqNotificationReceiver;

    @SerializedName("idTela")
    private Integer screenId;

    /**
     * When parsed with the raw class, a JSON object here becomes Gson's generic map. Only a parse
     * with a TypeToken gives the concrete mapping class.
     */
    @SerializedName("content")
    private T content;

    public Integer getScreenId() {
        return screenId;
    }

    public void setScreenId(Integer screenId) {
        this.screenId = screenId;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public Long getSeqNotificationReceiver() {
        return seqNotificationReceiver;
    }

    public void setSeqNotificationReceiver(Long seqNotificationReceiver) {
        this.seqNotificationReceiver = seqNotificationReceiver;
    }
}
