/*
 * Describes one enrollment parsed from JSON: an enrollment code, a description, the year and the
 * partialDecimalCases count. All are boxed types, so each may be null when its key is missing.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GradesCourse implements Serializable{

    @SerializedName("CodMatricula")
    private Long enrollmentCode;
    @SerializedName("DescMatricula")
    private String enrollmentDesc;
    @SerializedName("Ano")
    private Integer year;
    /**
     * Integer, not int, so it stays null when the JSON omits it, and unboxing it then would throw.
     */
    @SerializedName("NrCasasDecimaisNtParciais")
    private Integer partialDecimalCases;

    public Long getEnrollmentCode() {
        return enrollmentCode;
    }

    public void setEnrollmentCode(Long enrollmentCode) {
        this.enrollmentCode = enrollmentCode;
    }

    public String getEnrollmentDesc() {
        return enrollmentDesc;
    }

    public void setEnrollmentDesc(String enrollmentDesc) {
        this.enrollmentDesc = enrollmentDesc;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public Integer getPartialDecimalCases() {
        return partialDecimalCases;
    }

    public void setPartialDecimalCases(Integer partialDecimalCases) {
        this.partialDecimalCases = partialDecimalCases;
    }
}
