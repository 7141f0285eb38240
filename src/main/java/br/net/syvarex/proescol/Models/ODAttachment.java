/*
 * Describes one attachment as Gson reads it: a code, a description, an icon address, a type text
 * and a file address. The setters let the object be rebuilt from stored columns. itemCode, which
 * the JSON never fills, ties each stored attachment back to its parent item.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A file attached to an online diary item. itemCode has no key; ODItemDAO sets it to link the
 * attachment to its item.
 */
public class ODAttachment implements Serializable {

    @SerializedName("Codigo")
    private Long code;

    @SerializedName("Descricao")
    private String decription;

    @SerializedName("UrlIcone")
    private String iconURL;

    /**
     * The type is free text rather than a numeric code, so it is compared as a string.
     */
    @SerializedName("Tipo")
    private String type;

    @SerializedName("Url")
    private String url;

    /**
     * Null on every freshly parsed attachment until setItemCode is called.
     */
    private Long itemCode;

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public String getDecription() {
        return decription;
    }

    public void setDecription(String decription) {
        this.decription = decription;
    }

    public String getIconURL() {
        return iconURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getItemCode() {
        return itemCode;
    }

    public void setItemCode(Long itemCode) {
        this.itemCode = itemCode;
    }
}
