package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A calendar day that has records, with how many. code has no key; it is the local row id.
 */
public class PRDateWithData implements Serializable {

    private Integer code;

    @SerializedName("Data")
    private Date date;

    @SerializedName("Quantidade")
    private Integer quantity;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * The date as the DAOs store it, dd/MM/yyyy HH:mm, or null when there is none.
     */
    public String getDateAsString() {
        return date != null ? new SimpleDateFormat("dd/MM/yyyy HH:mm").format(date) : null;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
