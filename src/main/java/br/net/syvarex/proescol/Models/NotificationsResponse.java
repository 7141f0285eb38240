/*
 * Groups parsed notifications into three NotificationItem lists taken from the keys Expirados,
 * Lidos and NaoLidos. Each list is null when its key is missing, and an item's group is fixed by
 * the list the payload put it in; nothing here moves items between lists. The fields are public as
 * well as exposed through accessors.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NotificationsResponse implements Serializable {

    @SerializedName("Expirados")
    public List<NotificationItem> expireds;

    @SerializedName("Lidos")
    public List<NotificationItem> read;

    @SerializedName("NaoLidos")
    public List<NotificationItem> unreads;

    public List<NotificationItem> getExpireds() {
        return expireds;
    }

    public void setExpireds(List<NotificationItem> expireds) {
        this.expireds = expireds;
    }

    public List<NotificationItem> getRead() {
        return read;
    }

    public void setRead(List<NotificationItem> read) {
        this.read = read;
    }

    public List<NotificationItem> getUnreads() {
        return unreads;
    }

    public void setUnreads(List<NotificationItem> unreads) {
        this.unreads = unreads;
    }
}
