/*
 * Screen content for a push whose screen id matches ANSWERS in FCMService.typedMapping. It holds
 * the application code and the sequential code of a questionnaire, as Longs.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuestionsMapping implements Serializable {

    @SerializedName("CodAplicacaoPE")
    private Long codePEApplication;

    @SerializedName("CodSequencial")
    private Long seqCode;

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
}
