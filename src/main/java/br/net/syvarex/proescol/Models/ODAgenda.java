/*
 * Holds one parsed agenda entry: a sequence code under "SeqAgenda", a type string, visualized and
 * read flags, a list of ODItem entries, phase and class description strings, one ODClass under
 * "Aula", three colour strings and a title. Gson binds each field to its annotated key and leaves
 * absent keys null. ODItem and ODClass each carry their own unannotated agendaCode field, and this
 * class never sets it, so nothing here links the entry's code to its items or ODClass.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ODAgenda implements Serializable {

    /**
     * Read from the key SeqAgenda, not Codigo as in ODItem and NotificationItem.
     */
    @SerializedName("SeqAgenda")
    private Long code;

    @SerializedName("TipoAgenda")
    private String typeAgenda;

    /**
     * Visualized and read are two independent boxed flags; either may be null, true or false
     * regardless of the other.
     */
    @SerializedName("Visualizada")
    private Boolean visualized;

    @SerializedName("Lido")
    private Boolean read;

    @SerializedName("Itens")
    private List<ODItem> itens;

    @SerializedName("Etapa")
    private String descPhase;

    @SerializedName("DescTurma")
    private String descClass;

    /**
     * Accessors are named getmClass and setmClass after the field mClass; Gson does not use them,
     * so renaming them does not change parsing.
     */
    @SerializedName("Aula")
    private ODClass mClass;

    /**
     * The three colour values are kept as raw text; no format is parsed or checked here.
     */
    @SerializedName("CorFundoHeader")
    private String headerBackgroundColor;

    @SerializedName("CorFonteHeader")
    private String headerFontColor;

    @SerializedName("CorFundoCard")
    private String cardBackgroundColor;

    @SerializedName("Titulo")
    private String title;

    public ODClass getmClass() {
        return mClass;
    }

    public void setmClass(ODClass mClass) {
        this.mClass = mClass;
    }

    public String getHeaderFontColor() {
        return headerFontColor;
    }

    public void setHeaderFontColor(String headerFontColor) {
        this.headerFontColor = headerFontColor;
    }

    public String getCardBackgroundColor() {
        return cardBackgroundColor;
    }

    public void setCardBackgroundColor(String cardBackgroundColor) {
        this.cardBackgroundColor = cardBackgroundColor;
    }

    public String getHeaderBackgroundColor() {
        return headerBackgroundColor;
    }

    public void setHeaderBackgroundColor(String headerBackgroundColor) {
        this.headerBackgroundColor = headerBackgroundColor;
    }

    public String getDescClass() {
        return descClass;
    }

    public void setDescClass(String descClass) {
        this.descClass = descClass;
    }

    public String getDescPhase() {
        return descPhase;
    }

    public void setDescPhase(String descPhase) {
        this.descPhase = descPhase;
    }

    public List<ODItem> getItens() {
        return itens;
    }

    public void setItens(List<ODItem> itens) {
        this.itens = itens;
    }

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public Boolean getVisualized() {
        return visualized;
    }

    public void setVisualized(Boolean visualized) {
        this.visualized = visualized;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeAgenda() {
        return typeAgenda;
    }

    public void setTypeAgenda(String typeAgenda) {
        this.typeAgenda = typeAgenda;
    }

}
