/*
 * One selectable option of a question, as Gson reads it from the Conceitos list: a code, a full
 * and an abbreviated description, initials, and a weight. It also carries answer state: whether it
 * is marked, an open text answer, and its position in the answer order.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuestionConcept implements Serializable{
    @SerializedName("Codigo")
    private Long code;
    @SerializedName("Descricao")
    private String description;
    @SerializedName("Sigla")
    private String initials;
    @SerializedName("Abreviatura")
    private String descriptionAbreviated;
    @SerializedName("Peso")
    private Integer weight;
    /**
     * This flag tells whether the option accepts free text. The text itself lives in openAnswer,
     * which this class does not clear or check against the flag.
     */
    @SerializedName("PermiteRespAberta")
    private Boolean allowOpenAnswer;
    /**
     * isMarked and openAnswer have setters as well as JSON keys, so one instance can carry both
     * the server's values and values set later in the app.
     */
    @SerializedName("Marcada")
    private Boolean isMarked;
    @SerializedName("RespostaAberta")
    private String openAnswer;
    /**
     * Boxed Integers and Booleans stay null when their key is absent, so numeric or boolean use
     * needs a null check first.
     */
    @SerializedName("OrdemResposta")
    private Integer answerOrder;

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionAbreviated() {
        return descriptionAbreviated;
    }

    public void setDescriptionAbreviated(String descriptionAbreviated) {
        this.descriptionAbreviated = descriptionAbreviated;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public Boolean getAllowOpenAnswer() {
        return allowOpenAnswer;
    }

    public void setAllowOpenAnswer(Boolean allowOpenAnswer) {
        this.allowOpenAnswer = allowOpenAnswer;
    }

    public Boolean getMarked() {
        return isMarked;
    }

    public void setMarked(Boolean marked) {
        isMarked = marked;
    }

    public String getOpenAnswer() {
        return openAnswer;
    }

    public void setOpenAnswer(String openAnswer) {
        this.openAnswer = openAnswer;
    }

    public Integer getAnswerOrder() {
        return answerOrder;
    }

    public void setAnswerOrder(Integer answerOrder) {
        this.answerOrder = answerOrder;
    }
}
