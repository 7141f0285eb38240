/*
 * Carries one answer to a question as JSON: application, sequence and question codes, an integer
 * type and the chosen QuestionConcept entries. The no-argument constructor suits Gson parsing,
 * while the five-argument one fills every field at once. Fields are boxed types, so each may be
 * null.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Answer implements Serializable{
    @SerializedName("CodAplicacaoPE")
    private Long codePEApplication;
    @SerializedName("CodSequencial")
    private Long seqCode;
    @SerializedName("CodQuestao")
    private Long questionCode;
    @SerializedName("Tipo")
    private Integer type;
    /**
     * Unlike the other fields this has package access, so classes in the Models package can reach
     * it without the getter.
     */
    @SerializedName("Respostas")
    List<QuestionConcept> answers;

    public Answer(){}
    /**
     * Stores the list reference as given, so later changes the caller makes to that list show up
     * in this Answer.
     */
    public Answer(Long codePEApplication, Long seqCode, Long questionCode,
                  Integer type, List<QuestionConcept> answers){
        this.codePEApplication = codePEApplication;
        this.seqCode = seqCode;
        this.questionCode = questionCode;
        this.type = type;
        this.answers = answers;
    }

    public Long getCodePEApplication() {
        return codePEApplication;
    }

    public void setCodePEApplication(Long codePEApplication) {
        this.codePEApplication = codePEApplication;
    }

    public Long getSeqCode() {
        return seqCode;
    }

    public void setSeqCode(Long seqCode) {
        this.seqCode = seqCode;
    }

    public Long getQuestionCode() {
        return questionCode;
    }

    public void setQuestionCode(Long questionCode) {
        this.questionCode = questionCode;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public List<QuestionConcept> getAnswers() {
        return answers;
    }

    public void setAnswers(List<QuestionConcept> answers) {
        this.answers = answers;
    }
}
