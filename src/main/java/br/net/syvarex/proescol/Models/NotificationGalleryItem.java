/*
 * Holds one gallery entry read by Gson: a link to the media and a separate link to its thumbnail,
 * both as text.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationGalleryItem implements Serializable {

    @SerializedName("Link")
    private String link;

    @SerializedName("Miniatura")
    private String thumbnail;

    public String getLink() {
        return link;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
