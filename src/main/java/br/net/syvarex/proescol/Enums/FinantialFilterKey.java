/*
 * Names three financial filters, each paired with the string key getKey() returns.
 */
package br.net.syvarex.proescol.Enums;

public enum FinantialFilterKey {
    YEAR("Ano"),
    STUDENT_CODE("CodAluno"),
    SITUATION("CodSituacao");

    private String key;

    FinantialFilterKey(String key){this.key = key;}

    public String getKey(){return this.key;}
}
