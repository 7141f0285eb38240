/*
 * Holds four Long codes that Gson binds to the lowercase JSON keys codAluno, codMatricula,
 * codEtapaPrincipal and codUsuario, alongside whatever fields ScreenMapping contributes. Gson
 * fills and reads the fields by reflection, so the getters and setters here only serve Java
 * callers.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GradesMapping extends ScreenMapping implements Serializable {

    /**
     * Boxed Long: an absent or null key leaves this null, and unboxing it to a primitive long
     * would throw a NullPointerException.
     */
    @SerializedName("codAluno")
    private Long studentCode;

    @SerializedName("codMatricula")
    private Long enrollmentCode;

    @SerializedName("codEtapaPrincipal")
    private Long mainPhaseCode;

    @SerializedName("codUsuario")
    private Long userCode;

    public Long getStudentCode() {
        return studentCode;
    }

    public void setStudentCode(Long studentCode) {
        this.studentCode = studentCode;
    }

    public Long getEnrollmentCode() {
        return enrollmentCode;
    }

    public void setEnrollmentCode(Long enrollmentCode) {
        this.enrollmentCode = enrollmentCode;
    }

    public Long getMainPhaseCode() {
        return mainPhaseCode;
    }

    public void setMainPhaseCode(Long mainPhaseCode) {
        this.mainPhaseCode = mainPhaseCode;
    }

    public Long getUserCode() {
        return userCode;
    }

    public void setUserCode(Long userCode) {
        this.userCode = userCode;
    }
}
