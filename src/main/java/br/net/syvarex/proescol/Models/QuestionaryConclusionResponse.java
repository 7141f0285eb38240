/*
 * Carries the server's reply to concluding a questionnaire: a result flag, a title and a message
 * to show, and the questions still unanswered. It has only getters, so only Gson fills it.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * result is false when mandatory questions are still unanswered; they are listed then.
 */
public class QuestionaryConclusionResponse implements Serializable {

    /**
     * A primitive, so a reply without Resultado reads as false.
     */
    @SerializedName("Resultado")
    private boolean result;

    @SerializedName("TituloConclusao")
    private String conclusionTitle;

    @SerializedName("MensagemConclusao")
    private String conclusionMessage;

    @SerializedName("QuestoesNaoRespondidas")
    private List<Question> notAnsweredQuestions;

    public boolean getResult() {
        return result;
    }

    public String getConclusionTitle() {
        return conclusionTitle;
    }

    public String getConclusionMessage() {
        return conclusionMessage;
    }

    public List<Question> getNotAnsweredQuestions() {
        return notAnsweredQuestions;
    }
}
