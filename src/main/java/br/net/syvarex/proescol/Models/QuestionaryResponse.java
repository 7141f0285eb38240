/*
 * Describes one questionnaire application as Gson reads it: its code and description, the
 * application code and description, a sequential code, the dates from which it applies and on
 * which it expires, and its groups of questions. Each field follows the key in its annotation, and
 * a key missing from the payload leaves the field null.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class QuestionaryResponse implements Serializable {

    @SerializedName("CodPesquisa")
    private Long questinaryCode;

    @SerializedName("DescPesquisa")
    private String quetionaryDesc;

    /**
     * CodAplicacaoPE is a String here but a Long in QuestionsMapping, so matching a push's
     * application code against this value needs a conversion.
     */
    @SerializedName("CodAplicacaoPE")
    private String codePEApplication;

    @SerializedName("DescAplicacaoPE")
    private String descPEApplication;

    @SerializedName("CodSequencial")
    private Long seqCode;

    /**
     * Both dates go through Gson's date handling, so their format must be one it accepts or the
     * whole parse fails.
     */
    @SerializedName("AplicarAPartirDe")
    private Date startDate;

    @SerializedName("DtExpiracao")
    private Date expirationDate;

    /**
     * The question groups stay null when the key is absent, not an empty list.
     */
    @SerializedName("GruposQuestoes")
    List<QuestionGroup> questionGroups;

    public List<QuestionGroup> getQuestionGroups() {
        return questionGroups;
    }

    public void setQuestionGroups(List<QuestionGroup> questionGroups) {
        this.questionGroups = questionGroups;
    }

    public Long getQuestinaryCode() {
        return questinaryCode;
    }

    public void setQuestinaryCode(Long questinaryCode) {
        this.questinaryCode = questinaryCode;
    }

    public String getQuetionaryDesc() {
        return quetionaryDesc;
    }

    public void setQuetionaryDesc(String quetionaryDesc) {
        this.quetionaryDesc = quetionaryDesc;
    }

    public String getCodePEApplication() {
        return codePEApplication;
    }

    public void setCodePEApplication(String codePEApplication) {
        this.codePEApplication = codePEApplication;
    }

    public String getDescPEApplication() {
        return descPEApplication;
    }

    public void setDescPEApplication(String descPEApplication) {
        this.descPEApplication = descPEApplication;
    }

    public Long getSeqCode() {
        return seqCode;
    }

    public void setSeqCode(Long seqCode) {
        this.seqCode = seqCode;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }
}
