/*
 * Gives screens the codes 1 to 7, but not in declaration order: NOTIFICATIONS is 7 and ANSWERS 5.
 * description() returns the integer.
 */
package br.net.syvarex.proescol.Enums;

public enum ScreenIds {
    GRADES(1),
    PEDAGOGICAL_RECORDS(2),
    ONLINE_DIARY(3),
    FINANTIAL(4),
    NOTIFICATIONS(7),
    EXTERNAL_LINK(6),
    ANSWERS(5);

    private Integer code;
    ScreenIds(Integer code){this.code = code;}

    public Integer description(){return this.code;}
}
