/*
 * Links a financial event id to a user code and a student code. Its JSON keys start in lowercase,
 * unlike the capitalized keys of the other models here, so the payload's casing must match
 * exactly. The event id is a String, while both codes are Long.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FinantialMapping implements Serializable{

    @SerializedName("idFinanceiro")
    private String finantialEventId;
    @SerializedName("codUsuario")
    private Long userCode;
    @SerializedName("codAluno")
    private Long studentCode;

    public Long getStudentCode() {
        return studentCode;
    }

    public void setStudentCode(Long studentCode) {
        this.studentCode = studentCode;
    }

    public Long getUserCode() {
        return userCode;
    }

    public void setUserCode(Long userCode) {
        this.userCode = userCode;
    }

    public String getFinantialEventId() {
        return finantialEventId;
    }

    public void setFinantialEventId(String finantialEventId) {
        this.finantialEventId = finantialEventId;
    }
}
