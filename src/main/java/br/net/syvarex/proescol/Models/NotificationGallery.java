package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The media of a notification. type is one of the NotificationGalleryTypes codes.
 */
public class NotificationGallery implements Serializable {

    @SerializedName("Tipo")
    private Integer type;

    @SerializedName("Itens")
    private ArrayList<NotificationGalleryItem> items;

    public Integer getType() {
        return type;
    }

    public ArrayList<NotificationGalleryItem> getItems() {
        return items;
    }
}
