/*
 * Models a menu tree node that Gson reads from JSON, with its children in modules and a web-view
 * link. A database row holds only flat values, so the JSON helpers turn the child list and the
 * link into text and back again. That round trip lets a module be stored and rebuilt together with
 * its whole subtree.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * A node of the menu tree: a module with its child modules and, for web-view modules, the link
 * to open. ModuleDAO keeps the children and the link as JSON text.
 */
public class Module implements Serializable {

    @SerializedName("Codigo")
    private Long code;

    @SerializedName("Descricao")
    private String description;

    @SerializedName("Imagem")
    private String image;

    @SerializedName("Ordem")
    private int order;

    @SerializedName("Itens")
    private List<Module> modules;

    @SerializedName("LinkWebView")
    private LinkWebView linkWebView;

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public List<Module> getModules() {
        return modules;
    }

    public LinkWebView getLinkWebView() {
        return linkWebView;
    }

    /**
     * Serializes the whole subtree, because each child carries its own nested modules. A null list
     * gives the text null.
     */
    public String getModulesJson() {
        return new Gson().toJson(modules);
    }

    public void setModulesFromJson(String json) {
        // The anonymous TypeToken keeps the element type, so the list is filled with Module
        // objects rather than generic maps.
        this.modules = new Gson().fromJson(json, new TypeToken<List<Module>>() {}.getType());
    }

    public String getLinkWebViewJson() {
        return new Gson().toJson(linkWebView);
    }

    public void setLinkWebViewFromJson(String json) {
        // Reverses getLinkWebViewJson. Reading back the text null gives a null link.
        this.linkWebView = new Gson().fromJson(json, LinkWebView.class);
    }
}
