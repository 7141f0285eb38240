/*
 * Holds one configuration key whose stored string name is returned by desc().
 */
package br.net.syvarex.proescol.Enums;

public enum ConfigKeys {
    REFRESH_CONTROL("alreadyWentToRefreshToken");

    private String desc;

    ConfigKeys(String desc){this.desc = desc;}

    public String desc(){return desc;}

}
