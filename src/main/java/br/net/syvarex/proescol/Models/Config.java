/*
 * Holds one setting as a pair of strings. It can be filled field by field through the setters or
 * built in one step with the two-argument constructor.
 */
package br.net.syvarex.proescol.Models;

/**
 * A key/value setting kept by ConfigDAO.
 */
public class Config {

    private String key;
    private String value;

    public Config(){}

    public Config(String key, String value){
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
