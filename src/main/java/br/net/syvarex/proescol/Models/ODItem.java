/*
 * Holds one parsed agenda item: a code, an ODType, one ODItemAgenda, a list of ODCPNodesObj
 * wrappers under "NosCP", a list of ODAttachment, a description, and two Integers for order and
 * quantity. Two more Long fields, agendaCode and typeCode, carry no annotation, so they change
 * only through their setters or through reflection such as Gson matching a key to their name.
 * Every reference field is null when its key is missing.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ODItem implements Serializable {

    @SerializedName("Codigo")
    private Long code;

    /**
     * The type arrives as a whole ODType object; typeCode below is a separate field that nothing
     * here copies from it.
     */
    @SerializedName("Tipo")
    private ODType type;

    @SerializedName("AgendaItem")
    private ODItemAgenda itemAgenda;

    @SerializedName("NosCP")
    private List<ODCPNodesObj> discplineTree;

    @SerializedName("Anexos")
    private List<ODAttachment> attachments;

    @SerializedName("Descricao")
    private String description;

    /**
     * Boxed Integer: a missing Ordem key gives null, so sorting by it needs a null-aware
     * comparator.
     */
    @SerializedName("Ordem")
    private Integer order;

    @SerializedName("Quantidade")
    private Integer qtd;

    private Long agendaCode;

    private Long typeCode;

    public List<ODCPNodesObj> getDiscplineTree() {
        return discplineTree;
    }

    public void setDiscplineTree(List<ODCPNodesObj> discplineTree) {
        this.discplineTree = discplineTree;
    }

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public ODItemAgenda getItemAgenda() {
        return itemAgenda;
    }

    public void setItemAgenda(ODItemAgenda itemAgenda) {
        this.itemAgenda = itemAgenda;
    }

    public List<ODAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<ODAttachment> attachments) {
        this.attachments = attachments;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Integer getQtd() {
        return qtd;
    }

    public void setQtd(Integer qtd) {
        this.qtd = qtd;
    }

    public ODType getType() {
        return type;
    }

    public void setType(ODType type) {
        this.type = type;
    }

    public Long getAgendaCode() {
        return agendaCode;
    }

    public void setAgendaCode(Long agendaCode) {
        this.agendaCode = agendaCode;
    }

    public Long getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(Long typeCode) {
        this.typeCode = typeCode;
    }
}
