/*
 * Holds the screen content of a push for the pedagogical records screen: typedMapping in
 * FCMService parses a ScreenMapping with this class as its content when the screen id matches
 * PEDAGOGICAL_RECORDS. Gson fills each field from the key in its annotation, and a key missing
 * from the payload leaves the field null.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class PRMapping implements Serializable {

    @SerializedName("codRegistro")
    private Long recordCode;
    @SerializedName("codUsuario")
    private Long userCode;
    @SerializedName("codAluno")
    private Long studentCode;
    /**
     * typedMapping uses a plain new Gson(), so the dia value must be a form Gson's default date
     * handling accepts; otherwise the typed parse throws and the push keeps no mapping.
     */
    @SerializedName("dia")
    private Date day;
    @SerializedName("codMatricula")
    private Long enrollmentCode;

    public Long getRecordCode() {
        return recordCode;
    }

    public void setRecordCode(Long recordCode) {
        this.recordCode = recordCode;
    }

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

    public Long getEnrollmentCode() {
        return enrollmentCode;
    }

    public void setEnrollmentCode(Long enrollmentCode) {
        this.enrollmentCode = enrollmentCode;
    }
}
