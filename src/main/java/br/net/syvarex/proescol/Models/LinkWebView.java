/*
 * Describes a link as three JSON-bound parts: the "URL" string, a LinkWebViewHeaderDinamico object
 * of Boolean flags, and a "HeaderFixo" string. The accessor pair getURL/setURL is upper case while
 * the field is url; that casing matters only to bean-style tools, not to Gson.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinkWebView implements Serializable {

    @SerializedName("URL")
    private String url;

    @SerializedName("HeaderDinamico")
    private LinkWebViewHeaderDinamico headerDinamico;

    @SerializedName("HeaderFixo")
    private String headerFixo;

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public LinkWebViewHeaderDinamico getHeaderDinamico() {
        return headerDinamico;
    }

    public void setHeaderDinamico(LinkWebViewHeaderDinamico headerDinamico) {
        this.headerDinamico = headerDinamico;
    }

    public String getHeaderFixo() {
        return headerFixo;
    }

    public void setHeaderFixo(String headerFixo) {
        this.headerFixo = headerFixo;
    }
}
