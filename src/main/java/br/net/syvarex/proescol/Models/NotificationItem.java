/*
 * Holds one parsed notification: identifying codes, title, subtitle and message text, a photo URL
 * string, a raw "Content" string, eight Date stamps, a NotificationGallery, a reopen flag, a
 * colour string and a top message. Most fields are public and also have getters and setters, so
 * callers may use either path and both reach the same storage. Gson binds each field to its
 * annotated key; how date text becomes a Date depends on the Gson instance's date settings, not on
 * this class.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class NotificationItem implements Serializable {

    /**
     * Public field: other code can assign it directly, bypassing setCode, so any rule added to the
     * setter would not cover those writes.
     */
    @SerializedName("Codigo")
    public Long code;

    @SerializedName("CodSequencial")
    public Integer seqCode;

    @SerializedName("Titulo")
    public String title;

    @SerializedName("SubTitulo")
    public String subTitle;

    @SerializedName("Mensagem")
    public String message;

    @SerializedName("UrlFoto")
    public String photoURL;

    /**
     * The "Content" key is kept as an unparsed String despite the field name; any structure inside
     * it must be parsed by the caller, and a JSON object or array under this key would make Gson's
     * parse fail.
     */
    @SerializedName("Content")
    public String screenMapping;

    /**
     * Each Date here is null when its key is absent, so callers must null-check before formatting
     * or comparing.
     */
    @SerializedName("DtCriacao")
    public Date creationDate;

    @SerializedName("DtEnvio")
    public Date sentDate;

    @SerializedName("DtVisualizacao")
    public Date visualizationDate;

    @SerializedName("DtLeitura")
    public Date readingDate;

    @SerializedName("DtExpiracao")
    public Date expirationDate;

    @SerializedName("DtExclusao")
    public Date exclusionDate;

    @SerializedName("DtInicioPE")
    public Date initPEDate;

    /**
     * The field name begins with upper-case PE and the accessors getPEConclusionDate and
     * setPEConclusionDate keep that casing; Gson ignores the Java name because the annotation
     * fixes the key.
     */
    @SerializedName("DtConclusaoPE")
    public Date PEConclusionDate;

    @SerializedName("CodAplicacaoPE")
    public Long peApplicationCode;

    /**
     * Private fields from here on are reachable only through their accessors.
     */
    @SerializedName("Galeria")
    private NotificationGallery gallery;

    /**
     * Boxed Boolean: null when absent, so test it with Boolean.TRUE.equals rather than unboxing.
     */
    @SerializedName("PermiteReabertura")
    private Boolean allowToReopen;

    /**
     * Colour kept as raw text; no format is checked here.
     */
    @SerializedName("Cor")
    private String color;

    @SerializedName("MensagemTopo")
    private String topMessage;

    public String getTopMessage() {
        return topMessage;
    }

    public void setTopMessage(String topMessage) {
        this.topMessage = topMessage;
    }

    public NotificationGallery getGallery() {
        return gallery;
    }

    public void setGallery(NotificationGallery gallery) {
        this.gallery = gallery;
    }

    public Boolean getAllowToReopen() {
        return allowToReopen;
    }

    public void setAllowToReopen(Boolean allowToReopen) {
        this.allowToReopen = allowToReopen;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public Integer getSeqCode() {
        return seqCode;
    }

    public void setSeqCode(Integer seqCode) {
        this.seqCode = seqCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public String getScreenMapping() {
        return screenMapping;
    }

    public void setScreenMapping(String screenMapping) {
        this.screenMapping = screenMapping;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getSentDate() {
        return sentDate;
    }

    public void setSentDate(Date sentDate) {
        this.sentDate = sentDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public Date getVisualizationDate() {
        return visualizationDate;
    }

    public void setVisualizationDate(Date visualizationDate) {
        this.visualizationDate = visualizationDate;
    }

    public Date getReadingDate() {
        return readingDate;
    }

    public void setReadingDate(Date readingDate) {
        this.readingDate = readingDate;
    }

    public Date getExclusionDate() {
        return exclusionDate;
    }

    public void setExclusionDate(Date exclusionDate) {
        this.exclusionDate = exclusionDate;
    }

    public Date getInitPEDate() {
        return initPEDate;
    }

    public void setInitPEDate(Date initPEDate) {
        this.initPEDate = initPEDate;
    }

    public Date getPEConclusionDate() {
        return PEConclusionDate;
    }

    public void setPEConclusionDate(Date PEConclusionDate) {
        this.PEConclusionDate = PEConclusionDate;
    }

    public Long getPeApplicationCode() {
        return peApplicationCode;
    }

    public void setPeApplicationCode(Long peApplicationCode) {
        this.peApplicationCode = peApplicationCode;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }
}
