/*
 * Holds four values bound to the lowercase keys codAluno, codUsuario, dia and seqAgenda, on top of
 * the fields inherited from ScreenMapping.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class ODMapping extends ScreenMapping implements Serializable {

    @SerializedName("codAluno")
    private Long studentCode;

    @SerializedName("codUsuario")
    private Long userCode;

    /**
     * A java.util.Date with no format given here; the Gson instance's date settings decide how the
     * dia text is read and written, and text it cannot parse makes the whole parse fail.
     */
    @SerializedName("dia")
    private Date day;

    @SerializedName("seqAgenda")
    private Long seqAgenda;

    public Long getUserCode() {
        return userCode;
    }

    public void setUserCode(Long userCode) {
        this.userCode = userCode;
    }

    public Long getStudentCode() {
        return studentCode;
    }

    public void setStudentCode(Long studentCode) {
        this.studentCode = studentCode;
    }

    public Date getDay() {
        return day;
    }

    public void setDay(Date day) {
        this.day = day;
    }

    public Long getSeqAgenda() {
        return seqAgenda;
    }

    public void setSeqAgenda(Long seqAgenda) {
        this.seqAgenda = seqAgenda;
    }
}
