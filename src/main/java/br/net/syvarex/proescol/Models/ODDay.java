package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One day of the online diary with its time slots.
 */
public class ODDay implements Serializable {

    @SerializedName("Data")
    private Date date;

    @SerializedName("Horarios")
    private List<ODTime> times;

    public Date getDate() {
        return date;
    }

    public List<ODTime> getTimes() {
        return times;
    }
}
