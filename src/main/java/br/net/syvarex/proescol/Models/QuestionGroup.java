/*
 * Groups questions under one description as Gson reads them. There are no setters, and either
 * field is null when its key is absent.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QuestionGroup implements Serializable {

    @SerializedName("Descricao")
    private String description;

    @SerializedName("Questoes")
    private List<Question> questions;

    public String getDescription() {
        return description;
    }

    public List<Question> getQuestions() {
        return questions;
    }
}
