/*
 * Wraps exactly one ODCPNode read from the JSON key "No"; an absent key leaves it null.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ODCPNodesObj implements Serializable {

    @SerializedName("No")
    private ODCPNode node;

    public ODCPNode getNode() {
        return node;
    }

    public void setNode(ODCPNode node) {
        this.node = node;
    }
}
