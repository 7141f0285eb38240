package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Content of a ScreenMapping whose screen is an external link. Like the other mapping keys, this
 * one is in lower case.
 */
public class ExternalLinkMapping implements Serializable {

    @SerializedName("link")
    private String link;

    public String getLink() {
        return link;
    }
}
