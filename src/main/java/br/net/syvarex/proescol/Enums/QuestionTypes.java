/*
 * Numbers the seven question types 1 to 7. Despite its name, description() returns that integer
 * code, not text.
 */
package br.net.syvarex.proescol.Enums;

public enum QuestionTypes {
    OPEN(1),
    UNIQUE(2),
    MULTIPLE(3),
    ORDER(4),
    NUMERIC(5),
    DATE(6),
    SCALED(7);

    private Integer code;
    QuestionTypes(Integer code){this.code = code;}

    public Integer description(){return this.code;}
}
