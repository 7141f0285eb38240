/*
 * Maps each list action to a fixed integer code, read back through code().
 */
package br.net.syvarex.proescol.Enums;

public enum AdaptableListActions {
    OPEN_LIST(1),
    OPEN_ITEM(2),
    OPEN_CONTENT(3);

    private Integer code;
    AdaptableListActions(Integer code){this.code = code;}

    public Integer code(){return this.code;}
}
