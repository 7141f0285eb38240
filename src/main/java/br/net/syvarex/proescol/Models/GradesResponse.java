/*
 * Holds a parsed grades payload: the list under "Disciplinas", a single Long under
 * "CodEtapaDefault" and one GradesCourse object under "Curso". Gson matches keys case-sensitively,
 * so the capitalised forms here must match the JSON exactly.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GradesResponse implements Serializable {

    /**
     * Null, not an empty list, when the key is absent from the JSON.
     */
    @SerializedName("Disciplinas")
    private List<GradeDiscipline> gradeDisciplines;

    @SerializedName("CodEtapaDefault")
    private Long defaultPhaseCode;

    @SerializedName("Curso")
    private GradesCourse course;

    public List<GradeDiscipline> getGradeDisciplines() {
        return gradeDisciplines;
    }

    public void setGradeDisciplines(List<GradeDiscipline> gradeDisciplines) {
        this.gradeDisciplines = gradeDisciplines;
    }

    public Long getDefaultPhaseCode() {
        return defaultPhaseCode;
    }

    public void setDefaultPhaseCode(Long defaultPhaseCode) {
        this.defaultPhaseCode = defaultPhaseCode;
    }

    public GradesCourse getCourse() {
        return course;
    }

    public void setCourse(GradesCourse course) {
        this.course = course;
    }
}
