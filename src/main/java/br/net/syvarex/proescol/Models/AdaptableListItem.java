/*
 * Holds one entry of an adaptable list as Gson maps it from JSON through the SerializedName keys.
 * It is Serializable, so it can be passed along whole. It carries a title, short and full texts,
 * an image URL, an external link with its button label, an inclusion date and a presentation start
 * and end. Each property is a plain getter/setter pair with no checks, so any field is null when
 * the JSON omits its key. Dates are parsed with whatever date format the Gson instance is
 * configured with.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class AdaptableListItem implements Serializable {

    /**
     * Label for the button tied to the item; it is independent of whether externalLinkURL is set.
     */
    @SerializedName("DescBotaoLinkItem")
    private String contentButtonText;
    @SerializedName("CodItem")
    private Long itemCode;
    /**
     * Inclusion date, distinct from the presentation window below.
     */
    @SerializedName("DtInclusao")
    private Date date;
    /**
     * Start and end of the presentation window are separate fields. Nothing here checks that the
     * start precedes the end.
     */
    @SerializedName("DtInicioApresentacao")
    private Date presentationInitDate;
    @SerializedName("DtFinalApresentacao")
    private Date presentationEndDate;
    @SerializedName("Titulo")
    private String title;
    @SerializedName("CaminhoImagem")
    private String imageURL;
    @SerializedName("TextoResumido")
    private String resumedText;
    @SerializedName("TextoCompleto")
    private String completeText;
    @SerializedName("Link")
    private String externalLinkURL;
    /**
     * Kept as a String, so comparing as text puts "10" before "9"; numeric ordering needs parsing
     * first.
     */
    @SerializedName("Ordem")
    private String order;

    public String getContentButtonText() {
        return contentButtonText;
    }

    public void setContentButtonText(String contentButtonText) {
        this.contentButtonText = contentButtonText;
    }

    public Long getItemCode() {
        return itemCode;
    }

    public void setItemCode(Long itemCode) {
        this.itemCode = itemCode;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getPresentationInitDate() {
        return presentationInitDate;
    }

    public void setPresentationInitDate(Date presentationInitDate) {
        this.presentationInitDate = presentationInitDate;
    }

    public Date getPresentationEndDate() {
        return presentationEndDate;
    }

    public void setPresentationEndDate(Date presentationEndDate) {
        this.presentationEndDate = presentationEndDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getResumedText() {
        return resumedText;
    }

    public void setResumedText(String resumedText) {
        this.resumedText = resumedText;
    }

    public String getCompleteText() {
        return completeText;
    }

    public void setCompleteText(String completeText) {
        this.completeText = completeText;
    }

    public String getExternalLinkURL() {
        return externalLinkURL;
    }

    public void setExternalLinkURL(String externalLinkURL) {
        this.externalLinkURL = externalLinkURL;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
