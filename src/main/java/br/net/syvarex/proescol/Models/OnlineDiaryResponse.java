/*
 * Holds a parsed payload of two lists: ODDay entries under Dias and PRDateWithData entries under
 * DatascomRegistro. The key DatascomRegistro must match that exact casing, and each list is null
 * when its key is missing.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OnlineDiaryResponse implements Serializable {

    @SerializedName("Dias")
    private List<ODDay> days;

    @SerializedName("DatascomRegistro")
    private List<PRDateWithData> datesWithData;

    public List<ODDay> getDays() {
        return days;
    }

    public void setDays(List<ODDay> days) {
        this.days = days;
    }

    public List<PRDateWithData> getDatesWithData() {
        return datesWithData;
    }

    public void setDatesWithData(List<PRDateWithData> datesWithData) {
        this.datesWithData = datesWithData;
    }
}
