package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A course the student is or was enrolled in, offered as a grades filter.
 */
public class Enrollment implements Serializable {

    @SerializedName("CodMatricula")
    private Long enrollmentCode;

    @SerializedName("DescMatricula")
    private String enrrolmentDesc;

    @SerializedName("Ano")
    private Integer year;

    public Long getEnrollmentCode() {
        return enrollmentCode;
    }

    public String getEnrrolmentDesc() {
        return enrrolmentDesc;
    }

    public Integer getYear() {
        return year;
    }
}
