/*
 * One question of a questionnaire as Gson reads it: the statement text, a numeric type code, and
 * two flags for whether it must be answered and whether the user can move on without an answer. It
 * also holds the list of concepts that can be chosen for it.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Question implements Serializable{
    @SerializedName("Codigo")
    private Long code;
    @SerializedName("Enunciado")
    private String questionBody;
    /**
     * The type is kept as the raw Integer from the payload; nothing in this class checks its
     * range.
     */
    @SerializedName("Tipo")
    private Integer type;
    /**
     * The two flags are read independently, and either may be null when its key is absent.
     */
    @SerializedName("Obrigatoria")
    private Boolean isMandatory;
    @SerializedName("NavegavelSemResp")
    private Boolean couldPassWithoutAnswer;

    @SerializedName("Conceitos")
    private List<QuestionConcept> concepts;

    public List<QuestionConcept> getConcepts() {
        return concepts;
    }

    public void setConcepts(List<QuestionConcept> concepts) {
        this.concepts = concepts;
    }

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public String getQuestionBody() {
        return questionBody;
    }

    public void setQuestionBody(String questionBody) {
        this.questionBody = questionBody;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Boolean isMandatory() {
        return isMandatory;
    }

    public void setIsMandatory(Boolean mandatory) {
        isMandatory = mandatory;
    }

    public Boolean getCouldPassWithoutAnswer() {
        return couldPassWithoutAnswer;
    }

    public void setCouldPassWithoutAnswer(Boolean couldPassWithoutAnswer) {
        this.couldPassWithoutAnswer = couldPassWithoutAnswer;
    }
}
