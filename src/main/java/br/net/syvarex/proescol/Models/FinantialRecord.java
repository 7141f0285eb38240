/*
 * Holds one financial statement entry as Gson reads it: an identifier, a name and an activity, a
 * year and a part number, due and payment dates, amounts due and paid, a status text, a slip link
 * and a display color. The Integer, Double and Date fields are boxed, so an absent value stays
 * null instead of becoming zero. Callers must check for null before unboxing.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * One entry of the financial statement. The numbers and dates are null when not given.
 */
public class FinantialRecord implements Serializable {

    /**
     * Kept as text rather than a number, so it is compared with equals.
     */
    @SerializedName("IdFinanceiro")
    private String finantialId;

    @SerializedName("Nome")
    private String name;

    @SerializedName("Atividade")
    private String activity;

    @SerializedName("Ano")
    private Integer year;

    @SerializedName("Parcela")
    private Integer part;

    /**
     * Gson parses the value into a Date, so the date text it accepts depends on how the parsing
     * Gson instance is set up.
     */
    @SerializedName("DtVencimento")
    private Date expiration;

    /**
     * Null when the JSON gives no DtPagamento, like the other boxed fields.
     */
    @SerializedName("DtPagamento")
    private Date paymentDate;

    @SerializedName("Valor")
    private Double value;

    /**
     * Kept apart from value, so the amount due and the amount paid can differ, for example 100.0
     * and 0.0, or 100.0 and null.
     */
    @SerializedName("ValorPago")
    private Double paymentValue;

    @SerializedName("DescSituacao")
    private String situationDesc;

    /**
     * Held as plain text; nothing here checks its form.
     */
    @SerializedName("LinkBoleto")
    private String billLink;

    /**
     * The color arrives as text; turning it into a displayable color is left to the caller.
     */
    @SerializedName("Cor")
    private String color;

    public String getFinantialId() {
        return finantialId;
    }

    public void setFinantialId(String finantialId) {
        this.finantialId = finantialId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public Integer getPart() {
        return part;
    }

    public void setPart(Integer part) {
        this.part = part;
    }

    public Date getExpiration() {
        return expiration;
    }

    public void setExpiration(Date expiration) {
        this.expiration = expiration;
    }

    public Date getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        this.paymentDate = paymentDate;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public Double getPaymentValue() {
        return paymentValue;
    }

    public void setPaymentValue(Double paymentValue) {
        this.paymentValue = paymentValue;
    }

    public String getSituationDesc() {
        return situationDesc;
    }

    public void setSituationDesc(String situationDesc) {
        this.situationDesc = situationDesc;
    }

    public String getBillLink() {
        return billLink;
    }

    public void setBillLink(String billLink) {
        this.billLink = billLink;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
